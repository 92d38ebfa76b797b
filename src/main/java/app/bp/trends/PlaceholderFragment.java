/*
 * Shows the statistics layout and nothing else. Apart from inflating that layout, every lifecycle
 * callback only calls the superclass.
 */
package app.bp.trends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ellelor.aijiakang.R;

public class PlaceholderFragment extends Fragment {
  private View rootView = null;

  public PlaceholderFragment() {
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews();
  }

  /**
   * No setup is done, so the inflated layout is shown as it is.
   */
  private void initViews() {
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    this.rootView = inflater.inflate(R.layout.fragment_statistics, container,
      false);
    return this.rootView;
  }

  @Override
  public void onDestroy() {


    super.onDestroy();
  }



  @Override
  public void onResume() {

    super.onResume();
  }


}

/*
 * Holds one child fragment in the bpFragmentContainer slot and swaps it in response to bus events.
 * It starts with the measurement start screen. DEVICE_CONNECTED moves it to the BP3 screen and
 * DEVICE_DISCONNECTED brings it back. CONNECTED moves it to the BP5S screen, DISCONNECTED brings
 * it back, and SPO_MEASURE shows BpStartFragment. Fragment tags tie these steps together, since
 * several events check for an existing tagged child before acting.
 */
package app.bp.measure;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ellelor.aijiakang.R;

import event.BusEvent;
import event.EventType;
import base.BaseFragment;
import ui.bpstart.BpStartFragment;

/**
 * Measurement container fragment
 */
public class MeasureContainerFragment extends BaseFragment implements View.OnClickListener {

    private String tag = "Act_BP3M_Start_Fragment_New";


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Init view.
     */
    private void initView() {
        // Runs on every view creation and adds a new start screen with a plain commit.
        Fragment fragment = new MeasureStartFragment();
        getChildFragmentManager().beginTransaction()
                .add(R.id.bpFragmentContainer, fragment)
                .commit();
    }

    @Override
    public void onMessageEvent(BusEvent event) {
        if (event.getType() == EventType.DEVICE_CONNECTED) {
            Fragment fragment = new Bp3MeasureFragment();
            // commitAllowingStateLoss lets the swap go ahead after the activity has saved its
            // state, where commit would throw, at the cost that the change can be lost on restore.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.bpFragmentContainer, fragment, "MeasureBp3Fragment")
                    .commitAllowingStateLoss();
            // The BP3 screen keeps the window awake until a DEVICE_DISCONNECTED event clears the
            // flag.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (event.getType() == EventType.DEVICE_DISCONNECTED) {
            Fragment fragment = new MeasureStartFragment();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.bpFragmentContainer, fragment)
                    .commitAllowingStateLoss();
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (event.getType() == EventType.CONNECTED && getChildFragmentManager().findFragmentByTag("MeasureSpoFragment") == null) {
            Fragment fragment = new Bp5MeasureFragment();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.bpFragmentContainer, fragment, "MeasureBp5Fragment")
                    .commitAllowingStateLoss();
        } else if (event.getType() == EventType.DISCONNECTED && getChildFragmentManager().findFragmentByTag("MeasureBp5Fragment") != null) {
            Fragment fragment = new MeasureStartFragment();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.bpFragmentContainer, fragment)
                    .commitAllowingStateLoss();
        } else if (event.getType() == EventType.SPO_MEASURE) {
            BpStartFragment fragment = (BpStartFragment) getChildFragmentManager().findFragmentByTag("MeasureSpoFragment");
            // An existing "MeasureSpoFragment" child is kept, so repeated SPO_MEASURE events do
            // not rebuild it.
            if(fragment == null){
                fragment = new BpStartFragment();
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.bpFragmentContainer, fragment, "MeasureSpoFragment")
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onClick(View view) {

    }
}

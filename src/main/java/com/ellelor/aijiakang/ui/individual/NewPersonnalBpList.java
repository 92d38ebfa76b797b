/*
 * Shows one user's blood-pressure history in a single list, with a profile row, a summary row and
 * then either day-grouped records or a trends section, chosen by two tabs. LoadDataTask reads
 * records through CloudBpLogic off the main thread. It builds the record rows and, for four
 * periods, morning and evening daily-average series plus per-hour level counts, and keeps them in
 * fields. The tab, period and time-slot callbacks later copy those fields into displayItems, the
 * list the adapter is bound to, and then call notifyDataSetChanged. Tapping the avatar lets the
 * user take or pick a photo, which is cropped, made circular, saved and uploaded by
 * SaveRecordTask. readUserId must run before initViews and both tasks, because each of them looks
 * data up by userId.
 */
package com.ellelor.aijiakang.ui.individual;

import app.dialog.EditDialog;
import app.dialog.LoadingDialog;
import app.dialog.OnPairSelectedListener;
import app.dialog.OptionsDialog;
import app.dialog.ToastHelper;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.baseview.myadapter.data.ChartConfig;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.user.User_Userinfo;
import com.ellelor.aijiakang.widgets.GenerListview;

import app.account.Bp3mCloudApi;
import app.bp.list.BpListItemAdapter;
import app.logic.CloudBpLogic;
import app.logic.FamilyManager;
import app.logic.NameLogic;
import app.logic.UnitLogic;
import app.logic.UserLogic;
import app.model3.BpRecord;
import app.model3.FamilyMember;
import app.model3.UserInfo;
import app.util2.AppUtils;
import app.util2.FontLoader;

import chart.BarData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import log.Logger2;

/**
 * Activity that owns every list, chart config and view used by the screen. Background tasks fill
 * the fields, and UI callbacks rearrange them into displayItems. The adapter always reads
 * displayItems, so after any change to that list the adapter has to be notified before the screen
 * reflects it.
 */
public class NewPersonnalBpList extends BaseActivity {

    private final String TAG = "NewPersonnalBpList";

    /**
     * Request code handled in onActivityResult. Its result carries a "time_flag" extra: 0 switches
     * the trends section to the morning series and 1 to the evening series. In both cases the
     * period already stored in sectionHeaderItem is kept.
     */
    private final int REQUEST_TIME = 1314;

    /**
     * Set from the "userid" intent extra in readUserId, and -1 when that extra is missing. Every
     * lookup of names, logos, family members and records in this class uses this id, so it must be
     * set before initViews runs.
     */
    private int userId = 0;
    /**
     * Display name written by LoadDataTask and RefreshProfileTask in the background, then copied
     * into headerTitle in their onPostExecute on the UI thread.
     */
    private String userName = "";
    private LoadingDialog spinnerDialog;
    private GenerListview listView;
    /**
     * Bound to displayItems. Its mode is 0 for the records tab and 1 for the trends tab, and the
     * tab handlers compare against it to skip rebuilding the list when the tab is already active.
     */
    private BpListItemAdapter adapter;
    /**
     * Profile row, always placed at position 0 of displayItems when the list is rebuilt.
     * LoadDataTask replaces this object, so the callbacks read the field at click time rather than
     * capturing it, and they always add the current instance.
     */
    private ChartConfig profileItem = new ChartConfig();
    /**
     * Rows the adapter shows, in the order profile row, summary row, then tab content. Every
     * rebuild clears the list and re-adds the first two in that order, so the share callback can
     * rely on index 0 being the profile row.
     */
    private ArrayList<ChartConfig> displayItems = new ArrayList<>();
    /**
     * Records-tab content built by LoadDataTask: a type-0 header holding the day key, followed by
     * one type-1 row per record of that day. Days appear in reverse key order.
     */
    private ArrayList<ChartConfig> listItems = new ArrayList<>();
    /**
     * Trends-tab content. Once LoadDataTask has run it holds three entries: sectionHeaderItem, one
     * morning or evening series item, and one bar-chart item. The period and time-slot callbacks
     * refuse to rebuild unless the size is exactly 3, so before loading they do nothing.
     */
    private ArrayList<ChartConfig> selectedItems = new ArrayList<>();
    /**
     * Summary row at position 1, created as a type-3 item in LoadDataTask.
     */
    private ChartConfig summaryItem;
    /**
     * Type-4 header at the top of the trends content. Its size field stores the selected period: 0
     * week, 1 two weeks, 2 month, 3 quarter. The time-slot switches read the period back from
     * here.
     */
    private ChartConfig sectionHeaderItem = new ChartConfig();
    /**
     * Type-5 series configs, one per period and time slot (morning uses slot flag 0, evening uses
     * 1). They are rebuilt on every LoadDataTask run, and the trends callbacks pick one of them by
     * period and slot.
     */
    private ChartConfig weekMorningItem = new ChartConfig();
    private ChartConfig twoWeekMorningItem = new ChartConfig();
    private ChartConfig monthMorningItem = new ChartConfig();
    private ChartConfig quarterMorningItem = new ChartConfig();
    private ChartConfig weekEveningItem = new ChartConfig();
    private ChartConfig twoWeekEveningItem = new ChartConfig();
    private ChartConfig monthEveningItem = new ChartConfig();
    private ChartConfig quarterEveningItem = new ChartConfig();
    /**
     * Type-6 bar-chart configs, one per period, holding the per-hour level counts and their
     * largest total.
     */
    private ChartConfig weekChartItem = new ChartConfig();
    private ChartConfig twoWeekChartItem = new ChartConfig();
    private ChartConfig monthChartItem = new ChartConfig();
    private ChartConfig quarterChartItem = new ChartConfig();

    /**
     * Daily-average systolic values per period and slot. A day whose average is 0 is stored as -1.
     * Each list is cleared at the start of LoadDataTask so that a reload replaces values instead
     * of appending to them.
     */
    private ArrayList<Integer> weekMorningSystolic = new ArrayList<>();
    private ArrayList<Integer> twoWeekMorningSystolic = new ArrayList<>();
    private ArrayList<Integer> monthMorningSystolic = new ArrayList<>();
    private ArrayList<Integer> quarterMorningSystolic = new ArrayList<>();
    private ArrayList<Integer> weekEveningSystolic = new ArrayList<>();
    private ArrayList<Integer> twoWeekEveningDiastolic = new ArrayList<>();
    private ArrayList<Integer> monthEveningSystolic = new ArrayList<>();
    private ArrayList<Integer> quarterEveningSystolic = new ArrayList<>();

    /**
     * Daily-average diastolic values, filled in the same loop and order as the matching systolic
     * list, with 0 also stored as -1.
     */
    private ArrayList<Integer> weekMorningDiastolic = new ArrayList<>();
    private ArrayList<Integer> twoWeekMorningDiastolic = new ArrayList<>();
    private ArrayList<Integer> monthMorningDiastolic = new ArrayList<>();
    private ArrayList<Integer> quarterMorningDiastolic = new ArrayList<>();
    private ArrayList<Integer> weekEveningDiastolic = new ArrayList<>();
    private ArrayList<Integer> twoWeekEveningSystolic = new ArrayList<>();
    private ArrayList<Integer> monthEveningDiastolic = new ArrayList<>();
    private ArrayList<Integer> quarterEveningDiastolic = new ArrayList<>();

    /**
     * Slash-formatted measurement dates, one per averaged entry, kept index-aligned with the value
     * lists of the same period and slot.
     */
    private ArrayList<String> weekMorningDates = new ArrayList<>();
    private ArrayList<String> twoWeekMorningDates = new ArrayList<>();
    private ArrayList<String> monthMorningDates = new ArrayList<>();
    private ArrayList<String> quarterMorningDates = new ArrayList<>();
    private ArrayList<String> weekEveningDates = new ArrayList<>();
    private ArrayList<String> twoWeekEveningDates = new ArrayList<>();
    private ArrayList<String> monthEveningDates = new ArrayList<>();
    private ArrayList<String> quarterEveningDates = new ArrayList<>();

    /**
     * One BarData per hour key returned by countLevelsByHour, in ascending key order. Each entry
     * holds six level counts.
     */
    private ArrayList<BarData> weekBarData = new ArrayList<>();
    private ArrayList<BarData> twoWeekBarData = new ArrayList<>();
    private ArrayList<BarData> monthBarData = new ArrayList<>();
    private ArrayList<BarData> quarterBarData = new ArrayList<>();
    private Boolean pendingFlag = false;
    /**
     * Starts true, so the first onResume runs RefreshProfileTask. It is set to true again when a
     * row opens the user-info screen, so returning from there reloads the name and logo.
     */
    private Boolean needsRefresh = true;
    private TextView headerTitle;
    /**
     * Sticky header that is hidden while the first row is on screen and shown once the list
     * scrolls past it. The tab handlers also use its visibility to decide whether to jump to
     * position 1.
     */
    private LinearLayout floatingHeader;

    /**
     * Left tab shows the records content (mode 0) and right tab shows the trends content (mode 1).
     * selectTab recolours their text and indicator views.
     */
    private RelativeLayout leftTabLayout;
    private TextView leftTabText;
    private View leftTabIndicator;
    private RelativeLayout rightTabLayout;
    private TextView rightTabText;
    private View rightTabIndicator;

    // 对话相关
    private OptionsDialog imagePickerDialog;
    /**
     * Back arrow that closes the screen with the same slide animation as the hardware back key.
     */
    private ImageView backButton;

    /**
     * Request codes for the gallery pick, the camera capture and the crop step. onActivityResult
     * dispatches on them.
     */
    private final int REQUEST_PICK_IMAGE = 0x10;
    private final int REQUEST_CAMERA = 0x11;
    private final int REQUEST_CROP = 0x12;

    /**
     * Maps the chosen option index to an image source: 0 opens the camera, 1 opens the gallery,
     * and any other index does nothing. The indexes follow the order of the string ids passed to
     * OptionsDialog in initViews.
     */
    private OnPairSelectedListener imageSourceListener = new OnPairSelectedListener() {
        @Override
        public void onPicked(int which, int extra) {
            if (which != 0) {
                if (which == 1) {
                    openGallery();
                }
                return;
            }
            openCamera();
        }
    };

    /**
     * Finds views, wires the tab, scroll and adapter callbacks, builds the initial two-row list
     * and binds the adapter. It reads the user's cached name and logo, so userId must already be
     * set. listItems is still empty here on first creation, because LoadDataTask is only started
     * after this returns.
     */
    private void initViews() {
        // The string ids are listed camera first and gallery second, which is what gives
        // imageSourceListener its 0 and 1 indexes.
        imagePickerDialog = new OptionsDialog(this, imageSourceListener, new int[]{R.string.pick_from_camera, R.string.pick_from_gallery});
        backButton = findViewById(R.id.newpersonnal_bplist_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes with a left-to-right slide, the same pair of animations used by
                // onKeyDown.
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        headerTitle = findViewById(R.id.newpersonnal_bplist_title_label);
        // The title and floating header start hidden, and the scroll listener below shows them
        // once the first row scrolls away.
        headerTitle.setVisibility(View.GONE);
        floatingHeader = findViewById(R.id.newpersonnal_bplist_floating_header);
        floatingHeader.setVisibility(View.GONE);

        leftTabLayout = findViewById(R.id.tab_left_layout);
        leftTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tab taps before the adapter exists are ignored.
                if (adapter == null) {
                    return;
                }
                // The list is rebuilt only when the adapter is in another mode, so a second tap on
                // the active tab skips the rebuild but can still jump the list below.
                if (adapter.getMode() != 0) {
                    selectTab(0);
                    displayItems.clear();
                    displayItems.add(NewPersonnalBpList.this.profileItem);
                    displayItems.add(summaryItem);
                    displayItems.addAll(listItems);
                    // Passes position 1 for the records tab here, while the trends tab passes 2.
                    // Both values are forwarded to the adapter as they stand.
                    adapter.setLastAnimatedPosition(1);
                    adapter.setMode(0);
                    adapter.notifyDataSetChanged();
                }
                // A visible floating header means the list is scrolled past the first row. Jumping
                // to position 1 puts the summary row at the top, so the new tab content starts
                // just below the header instead of keeping the old scroll offset. A size of 2 or
                // less means there is no tab content to jump to.
                if (displayItems.size() > 2 && floatingHeader.getVisibility() == View.VISIBLE) {
                    listView.setSelection(1);
                }
            }
        });
        rightTabLayout = findViewById(R.id.tab_right_layout);
        rightTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter == null) {
                    return;
                }
                // Mirror of the left tab, filling the list from selectedItems and switching the
                // adapter to mode 1.
                if (adapter.getMode() != 1) {
                    selectTab(1);
                    displayItems.clear();
                    displayItems.add(NewPersonnalBpList.this.profileItem);
                    displayItems.add(summaryItem);
                    displayItems.addAll(selectedItems);
                    adapter.setMode(1);
                    adapter.setLastAnimatedPosition(2);
                    adapter.notifyDataSetChanged();
                }
                if (displayItems.size() > 2 && floatingHeader.getVisibility() == View.VISIBLE) {
                    listView.setSelection(1);
                }
            }
        });
        leftTabText = findViewById(R.id.tab_left_text);
        leftTabIndicator = findViewById(R.id.tab_left_indicator);
        rightTabText = findViewById(R.id.tab_right_text);
        rightTabIndicator = findViewById(R.id.tab_right_indicator);
        // Starts with the records tab highlighted, which matches the displayItems built below from
        // listItems.
        selectTab(0);

        listView = findViewById(R.id.newpersonnal_bplist_listview);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int i) {
            }

            // Hides the sticky header while row 0 is the first visible row and shows it once the
            // first visible row is 1 or more. For example, scrolling so that row 2 is on top shows
            // the header, and scrolling back to the top hides it. Checking the current visibility
            // first avoids resetting it on every scroll callback.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (floatingHeader == null) {
                    return;
                }
                if (floatingHeader.getVisibility() == View.VISIBLE) {
                    if (firstVisibleItem == 0) {
                        headerTitle.setVisibility(View.GONE);
                        floatingHeader.setVisibility(View.GONE);
                    }
                } else if (floatingHeader.getVisibility() == View.GONE) {
                    if (firstVisibleItem >= 1) {
                        headerTitle.setVisibility(View.VISIBLE);
                        floatingHeader.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Temporary profile row built on the UI thread from cached data so the top of the screen
        // can render before LoadDataTask finishes. Its counters are 0, and LoadDataTask later
        // swaps in a full profileItem.
        displayItems.add(new ChartConfig(2, 0, NameLogic.getInstance(this).getDisplayName(userId), false, "", UserLogic.getInstance(this).getUserById(userId).getLogo(), 0, 0, 0));
        // Empty type-3 summary placeholder that holds position 1 until LoadDataTask creates
        // summaryItem.
        displayItems.add(new ChartConfig(3));
        displayItems.addAll(listItems);
        adapter = new BpListItemAdapter(this, displayItems);
        adapter.setItemClickListener(new BpListItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the user-info screen with from=3 and a user id taken from the clicked
                // row's getTotal(). needsRefresh is set so that onResume reloads the name and logo
                // on return.
                Intent intent = new Intent(NewPersonnalBpList.this, User_Userinfo.class);
                intent.putExtra("from", 3);
                intent.putExtra("userid", displayItems.get(position).getTotal());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                NewPersonnalBpList.this.needsRefresh = true;
            }
        });
        adapter.setSectionModeListener(new BpListItemAdapter.OnSectionModeListener() {
            // Called when the adapter reports a mode change. The list is rebuilt the same way as
            // the tab handlers, but setMode is not called here and only modes 0 and 1 rebuild the
            // list. Any other mode only recolours both tabs as inactive.
            @Override
            public void onSectionModeChanged(int mode) {
                selectTab(mode);
                if (mode == 0) {
                    displayItems.clear();
                    displayItems.add(NewPersonnalBpList.this.profileItem);
                    displayItems.add(summaryItem);
                    displayItems.addAll(listItems);
                    if (adapter != null) {
                        adapter.setLastAnimatedPosition(1);
                        adapter.notifyDataSetChanged();
                    }
                } else if (mode == 1) {
                    displayItems.clear();
                    displayItems.add(NewPersonnalBpList.this.profileItem);
                    displayItems.add(summaryItem);
                    displayItems.addAll(selectedItems);
                    if (adapter != null) {
                        adapter.setLastAnimatedPosition(2);
                        adapter.notifyDataSetChanged();
                    }
                }
                if (displayItems.size() > 2 && floatingHeader.getVisibility() == View.VISIBLE) {
                    listView.setSelection(1);
                }
            }
        });
        adapter.setTagListener(new BpListItemAdapter.OnMeasureTagListener() {
            @Override
            public void onMeasureTagClick(int period, int mode) {
                // A size other than 3 means the trends content was never built, so the adapter is
                // only redrawn.
                if (selectedItems.size() != 3) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                selectedItems.clear();
                selectedItems.add(sectionHeaderItem);
                selectedItems.get(0).setSize(period);
                if (period == 0) {
                    if (mode == 0) {
                        selectedItems.add(weekMorningItem);
                    } else if (mode == 1) {
                        selectedItems.add(weekEveningItem);
                    }
                    selectedItems.add(weekChartItem);
                } else if (period == 1) {
                    if (mode == 0) {
                        selectedItems.add(twoWeekMorningItem);
                    } else if (mode == 1) {
                        selectedItems.add(twoWeekEveningItem);
                    }
                    selectedItems.add(twoWeekChartItem);
                } else if (period == 2) {
                    if (mode == 0) {
                        selectedItems.add(monthMorningItem);
                    } else if (mode == 1) {
                        selectedItems.add(monthEveningItem);
                    }
                    selectedItems.add(monthChartItem);
                } else if (period == 3) {
                    if (mode == 0) {
                        selectedItems.add(quarterMorningItem);
                    } else if (mode == 1) {
                        selectedItems.add(quarterEveningItem);
                    }
                    selectedItems.add(quarterChartItem);
                }
                displayItems.clear();
                displayItems.add(NewPersonnalBpList.this.profileItem);
                displayItems.add(summaryItem);
                displayItems.addAll(selectedItems);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        adapter.setTrendsPeriodListener(new BpListItemAdapter.OnPeriodListener() {
            // Switches the trends content between morning (mode 0) and evening (mode 1) while
            // keeping the period already stored in the header. For example, a header size of 1
            // with mode 1 gives twoWeekEveningItem and twoWeekChartItem. Any other mode leaves the
            // lists unchanged and only redraws.
            @Override
            public void onPeriodSelected(int mode) {
                if (selectedItems.size() != 3) {
                    return;
                }
                if (mode == 0) {
                    selectedItems.clear();
                    selectedItems.add(sectionHeaderItem);
                    // Clearing selectedItems removes the header from the list but not its stored
                    // size, so re-adding it first and then reading index 0 still returns the
                    // current period.
                    int size = selectedItems.get(0).getSize();
                    if (size == 0) {
                        selectedItems.add(weekMorningItem);
                        selectedItems.add(weekChartItem);
                    } else if (size == 1) {
                        selectedItems.add(twoWeekMorningItem);
                        selectedItems.add(twoWeekChartItem);
                    } else if (size == 2) {
                        selectedItems.add(monthMorningItem);
                        selectedItems.add(monthChartItem);
                    } else if (size == 3) {
                        selectedItems.add(quarterMorningItem);
                        selectedItems.add(quarterChartItem);
                    }
                    displayItems.clear();
                    displayItems.add(NewPersonnalBpList.this.profileItem);
                    displayItems.add(summaryItem);
                    displayItems.addAll(selectedItems);
                } else if (mode == 1) {
                    selectedItems.clear();
                    selectedItems.add(sectionHeaderItem);
                    int size = selectedItems.get(0).getSize();
                    if (size == 0) {
                        selectedItems.add(weekEveningItem);
                        selectedItems.add(weekChartItem);
                    } else if (size == 1) {
                        selectedItems.add(twoWeekEveningItem);
                        selectedItems.add(twoWeekChartItem);
                    } else if (size == 2) {
                        selectedItems.add(monthEveningItem);
                        selectedItems.add(monthChartItem);
                    } else if (size == 3) {
                        selectedItems.add(quarterEveningItem);
                        selectedItems.add(quarterChartItem);
                    }
                    displayItems.clear();
                    displayItems.add(NewPersonnalBpList.this.profileItem);
                    displayItems.add(summaryItem);
                    displayItems.addAll(selectedItems);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        adapter.setDetailListener(new BpListItemAdapter.OnDetailListener() {
            // Detail actions from the adapter are accepted and have no effect on this screen.
            @Override
            public void onDetailAction(int mode, int unit, int position) {
            }
        });
        adapter.setIconListener(new BpListItemAdapter.OnIconListener() {
            @Override
            public void onIconClick(View view) {
                // Opens the camera-or-gallery choice, and the user's pick is handled by
                // imageSourceListener.
                imagePickerDialog.show();
            }
        });
        adapter.setShareListener(new BpListItemAdapter.OnShareListener() {
            @Override
            public void onShareClick(View view, String text) {
                // Opens an edit dialog prefilled with the text supplied by the adapter. A
                // confirmed value becomes the caption of row 0, the profile row. It is only set on
                // that in-memory item, and nothing is saved here.
                new EditDialog(NewPersonnalBpList.this, userId, 0, getResources().getString(R.string.share_desc_hint), text, new EditDialog.ValueListener() {
                    @Override
                    public void onValueConfirmed(String s) {
                        if (displayItems == null || displayItems.size() <= 0) {
                            return;
                        }
                        displayItems.get(0).setCaption(s);
                        if (listView != null) {
                            // Binds the adapter if the list has none yet, and otherwise only
                            // redraws. Several callbacks below repeat this pattern.
                            if (listView.getAdapter() == null) {
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }).show();
            }
        });
        // The adapter is bound last, after every listener is attached, so the first layout pass
        // already has all callbacks in place.
        listView.setAdapter(adapter);
    }


    /**
     * Sends the image-capture action directly to the launcher activity of one specific camera
     * package when that package is installed. If it is not, the generic capture intent is used. No
     * output URI is passed, so under the platform's capture contract the photo comes back as a
     * small bitmap in the "data" extra, which onActivityResult reads.
     */
    private void openCamera() {
        boolean toInvokeCamera = true;
        PackageInfo pi = null;
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed. The
            // exception is swallowed and control falls through to the generic intent below.
            pi = getPackageManager().getPackageInfo("com.sec.android.app.camera", 0);
            Logger2.debug("pi============", "" + pi);
            if (pi.packageName != null) {
                PackageManager mPackageManager = getPackageManager();

                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setPackage(pi.packageName);
                List<ResolveInfo> apps = mPackageManager.queryIntentActivities(intent, 0);

                // Uses the first launcher activity found for that package as the explicit
                // component of the capture intent.
                ResolveInfo ri = apps.iterator().next();
                if (ri != null) {
                    String packageName = ri.activityInfo.packageName;
                    String className = ri.activityInfo.name;
                    Intent intentSystemCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                    ComponentName cn = new ComponentName(packageName, className);
                    Logger2.debug("packageName+++++++++++++++++", packageName);
                    Logger2.debug("className+++++++++++++++++", className);
                    intentSystemCamera.setComponent(cn);
                    startActivityForResult(intentSystemCamera, REQUEST_CAMERA);
                    // Clearing the flag stops the generic capture intent from also being launched.
                    toInvokeCamera = false;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Fallback that lets the system resolve any app handling the capture action. Its result
        // uses the same REQUEST_CAMERA code.
        if (toInvokeCamera) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    private void openGallery() {
        // Picks from external image media. The returned URI is passed on to cropImage in
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * Mode 0 gives the left tab the highlight colour on both its text and its indicator, and mode
     * 1 does the same for the right tab. The inactive tab gets black text and a white indicator,
     * and any other mode leaves both tabs inactive.
     */
    private void selectTab(int mode) {
        if (mode == 0) {
            leftTabText.setTextColor(0xFFF27725);
            leftTabIndicator.setBackgroundColor(0xFFF27725);
            rightTabText.setTextColor(0xFF000000);
            rightTabIndicator.setBackgroundColor(0xFFFFFFFF);
        } else if (mode == 1) {
            leftTabText.setTextColor(0xFF000000);
            leftTabIndicator.setBackgroundColor(0xFFFFFFFF);
            rightTabText.setTextColor(0xFFF27725);
            rightTabIndicator.setBackgroundColor(0xFFF27725);
        } else {
            leftTabText.setTextColor(0xFF000000);
            leftTabIndicator.setBackgroundColor(0xFFFFFFFF);
            rightTabText.setTextColor(0xFF000000);
            rightTabIndicator.setBackgroundColor(0xFFFFFFFF);
        }
    }

    /**
     * 裁剪图片
     */
    public void cropImage(Uri uri) {
        // Asks a crop activity for a square 256 by 256 image (aspect 1:1) returned inline
        // ("return-data"), so the cropped bitmap arrives under the "data" extra with REQUEST_CROP.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 256);
        intent.putExtra("outputY", 256);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.info(TAG, "onActivityResult ");
        // Cancelled or failed results return before data is touched, because data can be null in
        // those cases.
        if (resultCode != RESULT_OK) {
            Logger2.debug("Tester", "requestCode = " + requestCode);
            Logger2.debug("Tester", "resultCode = " + resultCode);
            return;
        }
        // This branch must run before the switch because REQUEST_TIME is not one of its cases. It
        // returns afterwards either way.
        if (requestCode == REQUEST_TIME) {
            // A missing extra reads as 0 and so selects the morning series.
            int time = data.getIntExtra("time_flag", 0);
            // Without the three trends entries the time-slot switch is ignored.
            if (selectedItems.size() != 3) {
                return;
            }
            if (time == 0) {
                selectedItems.clear();
                selectedItems.add(sectionHeaderItem);
                int size = selectedItems.get(0).getSize();
                if (size == 0) {
                    selectedItems.add(weekMorningItem);
                    selectedItems.add(weekChartItem);
                } else if (size == 1) {
                    selectedItems.add(twoWeekMorningItem);
                    selectedItems.add(twoWeekChartItem);
                } else if (size == 2) {
                    selectedItems.add(monthMorningItem);
                    selectedItems.add(monthChartItem);
                } else if (size == 3) {
                    selectedItems.add(quarterMorningItem);
                    selectedItems.add(quarterChartItem);
                }
                displayItems.clear();
                displayItems.add(NewPersonnalBpList.this.profileItem);
                displayItems.add(summaryItem);
                displayItems.addAll(selectedItems);
            } else if (time == 1) {
                selectedItems.clear();
                selectedItems.add(sectionHeaderItem);
                int size = selectedItems.get(0).getSize();
                if (size == 0) {
                    selectedItems.add(weekEveningItem);
                    selectedItems.add(weekChartItem);
                } else if (size == 1) {
                    selectedItems.add(twoWeekEveningItem);
                    selectedItems.add(twoWeekChartItem);
                } else if (size == 2) {
                    selectedItems.add(monthEveningItem);
                    selectedItems.add(monthChartItem);
                } else if (size == 3) {
                    selectedItems.add(quarterEveningItem);
                    selectedItems.add(quarterChartItem);
                }
                displayItems.clear();
                displayItems.add(NewPersonnalBpList.this.profileItem);
                displayItems.add(summaryItem);
                displayItems.addAll(selectedItems);
            }

            // Only refreshes the adapter. The tab highlight and the adapter mode are left as they
            // are.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }


            return;
        }
        switch (requestCode) {
            // A picked gallery image is not used directly; it is sent to the crop step, and its
            // result returns as REQUEST_CROP.
            case REQUEST_PICK_IMAGE: //从相册选择图片返回
                cropImage(data.getData());
                break;
            // The capture result carries a thumbnail bitmap. If the camera also returned a URI,
            // that URI is sent to the crop activity; otherwise the thumbnail is cropped here.
            case REQUEST_CAMERA: { // 点击了相机之后，在这里处理相机的事务
                Bitmap photo = (Bitmap) data.getParcelableExtra("data");
                // No bitmap in the result is reported as a retryable failure.
                if (photo == null) {
                    Logger2.info(TAG, "error 3");
                    Toast.makeText(NewPersonnalBpList.this, NewPersonnalBpList.this.getResources().getString(R.string.failed_try_again), Toast.LENGTH_SHORT).show();
                } else {
                    Logger2.debug(TAG, "" + data.getData() + "photo");
                    // Without a URI, a 100 by 100 square centred on the thumbnail is cut out. For
                    // a 320 by 240 thumbnail the origin is (320/2-50, 240/2-50) = (110, 70). A
                    // thumbnail narrower or shorter than 100 makes createBitmap throw, and the
                    // generic catch shows the try-again toast.
                    if (data.getData() == null) {
                        try {
                            // The current time in seconds names the saved file. The member's head
                            // image and the user's logo are set to that number plus ".png", and
                            // logoTs records the same seconds.
                            long timeStamp = AppUtils.nowSeconds();
                            if (AppUtils.isStorageMounted()) {
                                Bitmap mCroppedBitmap = Bitmap.createBitmap(photo, photo.getWidth() / 2 - 50, photo.getHeight() / 2 - 50, 100, 100);
                                Bitmap mCircledBitmap = AppUtils.toCircleBitmap(mCroppedBitmap);
                                // The square bitmap is released once its circular copy exists, and
                                // only the circular one is saved.
                                mCroppedBitmap.recycle();
                                AppUtils.saveBitmapToStorage("" + timeStamp, mCircledBitmap);
                                FamilyMember member = FamilyManager.getInstance().getMemberByUser(NewPersonnalBpList.this, userId);
                                member.setHeadImg(timeStamp + ".png");
                                UserInfo userIfo = UserLogic.getInstance(NewPersonnalBpList.this).getUserById(userId);
                                userIfo.setLogo(timeStamp + ".png");
                                userIfo.setLogoTs(timeStamp);
                                // Starts the spinner that SaveRecordTask stops in onPostExecute.
                                // The member and user objects were already edited above, but they
                                // are only written to local storage when the upload succeeds.
                                spinnerDialog.startSpinner();
                                new SaveRecordTask(member, userIfo).execute();
                            } else {
                                Toast.makeText(NewPersonnalBpList.this, NewPersonnalBpList.this.getResources().getString(R.string.failed_detect_sdcard), Toast.LENGTH_LONG).show();
                            }

                        } catch (IOException e) {
                            // IOException is reported as a storage problem, and every other
                            // exception as a retryable failure.
                            Logger2.info(TAG, "error IOException(红米无SD卡无权限)");
                            e.printStackTrace();
                            Toast.makeText(NewPersonnalBpList.this, NewPersonnalBpList.this.getResources().getString(R.string.failed_detect_sdcard), Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            Logger2.info(TAG, "error 4");
                            Toast.makeText(NewPersonnalBpList.this, NewPersonnalBpList.this.getResources().getString(R.string.failed_try_again), Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        cropImage(data.getData());
                    }
                }
                break;
            }
            case REQUEST_CROP: //获取截取后的图片
                // The crop result holds the bitmap in the "data" extra. Extras can be null, which
                // is handled the same as a missing bitmap.
                Bitmap bitmap = null;
                Bundle extras = data.getExtras();
                if (extras != null) {
                    bitmap = extras.getParcelable("data");
                }
                // The crop already produced a square image, so only the circle conversion is
                // applied here, unlike the camera thumbnail path.
                if (bitmap != null) {
                    try {
                        long timeStamp = AppUtils.nowSeconds();
                        if (AppUtils.isStorageMounted()) {
                            Bitmap mCroppedBitmap = AppUtils.toCircleBitmap(bitmap);
                            // The source bitmap is released after the circular copy is made.
                            bitmap.recycle();
                            AppUtils.saveBitmapToStorage("" + timeStamp, mCroppedBitmap);
                            FamilyMember member = FamilyManager.getInstance().getMemberByUser(NewPersonnalBpList.this, userId);
                            member.setHeadImg(timeStamp + ".png");
                            UserInfo userIfo = UserLogic.getInstance(NewPersonnalBpList.this).getUserById(userId);
                            userIfo.setLogo(timeStamp + ".png");
                            userIfo.setLogoTs(timeStamp);
                            spinnerDialog.startSpinner();
                            new SaveRecordTask(member, userIfo).execute();
                        } else {
                            Toast.makeText(NewPersonnalBpList.this, NewPersonnalBpList.this.getResources().getString(R.string.failed_detect_sdcard), Toast.LENGTH_LONG).show();
                        }

                    } catch (IOException e) {
                        Logger2.info(TAG, "error IOException(红米无SD卡无权限)");
                        e.printStackTrace();
                        Toast.makeText(NewPersonnalBpList.this, NewPersonnalBpList.this.getResources().getString(R.string.failed_detect_sdcard), Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        Logger2.info(TAG, "error 4");
                        e.printStackTrace();
                        // Non-storage failures here show the save-failed message instead of the
                        // try-again message used by the camera path.
                        Toast.makeText(NewPersonnalBpList.this, NewPersonnalBpList.this.getResources().getString(R.string.failed_save_again), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // No bitmap returned from the crop step, reported as a failed save.
                    Logger2.info(TAG, "error 5");
                    Toast.makeText(NewPersonnalBpList.this, NewPersonnalBpList.this.getResources().getString(R.string.failed_save_again), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Order matters: the spinner must exist before any task calls it, readUserId must run before
     * initViews reads the user's cached data, and LoadDataTask is started last. Because
     * needsRefresh starts true, the onResume that follows also starts RefreshProfileTask, so both
     * tasks run on first launch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_newpersonnal_bplist);
        // 进度条
        spinnerDialog = new LoadingDialog(this, "");
        NewPersonnalBpList.this.readUserId();
        NewPersonnalBpList.this.initViews();
        new LoadDataTask().execute();
    }


    /**
     * The back key closes with the same slide animation as the back arrow and consumes the event.
     * Other keys return false without calling super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return false;
    }

    /**
     * Copies five static values of AppsDeviceParameters back from the bundle and reloads fonts.
     * The keys must stay identical to those written in onSaveInstanceState, or the restored values
     * fall back to the bundle defaults.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore UI state from the savedInstanceState.
        // This bundle has also been passed to onCreate.
        super.onRestoreInstanceState(savedInstanceState);
        AppsDeviceParameters.screenWidth = savedInstanceState.getInt("screenwidth");
        AppsDeviceParameters.screenHeight = savedInstanceState.getInt("screenheight");
        AppsDeviceParameters.isLoggedIn = savedInstanceState.getBoolean("usbflag");
        AppsDeviceParameters.deviceCount = savedInstanceState.getInt("whichopen");
        AppsDeviceParameters.retryCount = savedInstanceState.getInt("testUserId");


        FontLoader.loadFonts(this);


    }

    /**
     * Runs RefreshProfileTask only when needsRefresh is set, and clears the flag first so that
     * repeated resumes do not start repeated reloads.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
            new RefreshProfileTask().execute();
        }
    }

    /**
     * Writes the static AppsDeviceParameters values under the keys that onSaveInstanceState's
     * counterpart, onRestoreInstanceState, reads back, before delegating to super.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putInt("screenwidth", AppsDeviceParameters.screenWidth);
        outState.putInt("screenheight", AppsDeviceParameters.screenHeight);
        outState.putBoolean("usbflag", AppsDeviceParameters.isLoggedIn);
        outState.putInt("whichopen", AppsDeviceParameters.deviceCount);
        outState.putInt("testUserId", AppsDeviceParameters.retryCount);


        super.onSaveInstanceState(outState);
    }

    private void readUserId() {
        // Returns -1 when the "userid" extra is absent, and every later lookup then uses -1.
        userId = getIntent().getIntExtra("userid", -1);
    }

    /**
     * Only delegates to super, and no resources are released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Uploads the edited family member and user info in the background, then on the UI thread
     * stops the spinner and applies the result. Local saving, the profile-row update and the two
     * broadcasts happen only when the upload reports success.
     */
    private class SaveRecordTask extends AsyncTask<Void, Boolean, Boolean> {

        private FamilyMember userInfo;
        private UserInfo profile;

        public SaveRecordTask(FamilyMember familyMember, UserInfo userIfo) {
            this.userInfo = familyMember;
            this.profile = userIfo;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result = false;
            Bp3mCloudApi mApi = Bp3mCloudApi.getInstance(NewPersonnalBpList.this);
            try {
                // The account credentials are read again from FamilyManager for userId instead of
                // from the member passed to the constructor.
                FamilyMember current = FamilyManager.getInstance().getMemberByUser(NewPersonnalBpList.this, userId);
                String currentUser = current.getFamilyUserName();
                String currentToken = current.getFamilyToken();
                String currentRefresh = current.getFamilyRefreshToken();
                Logger2.debug(TAG, "current user " + currentUser);
                Logger2.debug(TAG, "current user " + userInfo.getFamilyRemark());
                Logger2.debug(TAG, "current user " + profile.getUserName());
                // The constants 2 and true are forwarded to uploadFamilyMember as they stand.
                result = mApi.uploadFamilyMember(currentUser, currentToken, currentRefresh, 2, userInfo, profile, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * The spinner is stopped first, whatever the outcome, because the caller started it before
         * execute.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            spinnerDialog.stopSpinner();
            if (result) {
                new ToastHelper(NewPersonnalBpList.this, NewPersonnalBpList.this.getResources().getString(R.string.save_photp_success)).show();
                // The profile row's label takes the new logo file name, so the redraw below shows
                // the new picture.
                profileItem.setLabel(profile.getLogo());
                if (listView != null) {
                    if (listView.getAdapter() == null) {
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
                // Local stores are written only after a successful upload, so a failed upload
                // leaves the saved member and user records untouched.
                FamilyManager.getInstance().saveMember(NewPersonnalBpList.this, userInfo);
                List<UserInfo> toShow = new ArrayList<>();
                toShow.add(profile);
                UserLogic.getInstance(NewPersonnalBpList.this).saveUserList(toShow);

                Intent intent = new Intent();
                // Two broadcast actions tell other screens that family data and care counts
                // changed.
                intent.setAction("LoveFamily_Update_UI_Action");
                NewPersonnalBpList.this.sendBroadcast(intent);


                Intent countintent = new Intent();
                countintent.setAction("Refresh_Care_Action_Result");
                NewPersonnalBpList.this.sendBroadcast(countintent);

            } else {
                new ToastHelper(NewPersonnalBpList.this, NewPersonnalBpList.this.getResources().getString(R.string.save_photo_failed)).show();
            }
        }

    }

    /**
     * Builds every list and chart config for this user in doInBackground and publishes them to
     * displayItems in onPostExecute. Fields such as profileItem and the eight series items are
     * replaced with new objects on each run, so callbacks must read them from the fields rather
     * than keep old references.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * Reads the blood-pressure unit once and passes it to every record row and series item
         * built below.
         */
        @Override
        protected Void doInBackground(Void... params) {
            int bpUnit = UnitLogic.getInstance(NewPersonnalBpList.this).getBpUnit();
            // Marks the related users as read before loading this user's data.
            AppUtils.getInstance(NewPersonnalBpList.this).markUsersRead(NewPersonnalBpList.this, AppUtils.getInstance(NewPersonnalBpList.this).getRelatedUserIds());
            UserInfo profile = UserLogic.getInstance(NewPersonnalBpList.this).getUserById(userId);

            userName = NameLogic.getInstance(NewPersonnalBpList.this).getDisplayName(userId);


            // A new summary row is created on each load, and the rebuilt displayItems picks it up.
            summaryItem = new ChartConfig(3);
            listItems.clear();
            // All records of the user since time 0, grouped under one key per day.
            Map<String, ArrayList<BpRecord>> dataByDay = CloudBpLogic.getInstance(NewPersonnalBpList.this).getRecordsGroupedByDay(userId, 0L);
            List<Map.Entry<String, ArrayList<BpRecord>>> dayList = new ArrayList<>(dataByDay.entrySet());
            // Sorted by day key in reverse string order, so the records tab lists days from the
            // greatest key down.
            Collections.sort(dayList, new Comparator<Map.Entry<String, ArrayList<BpRecord>>>() {
                @Override
                public int compare(Map.Entry<String, ArrayList<BpRecord>> lhs, Map.Entry<String, ArrayList<BpRecord>> rhs) {
                    return rhs.getKey().compareTo(lhs.getKey());
                }

            });
            // latestTs becomes the largest measurement date among the first record of each day and
            // stays 0 when there are no records. Each day's list is read at index 0, so a day
            // entry must hold at least one record.
            long latestTs = 0;
            for (Map.Entry<String, ArrayList<BpRecord>> record : dayList) {
                ChartConfig header = new ChartConfig(0, record.getKey());
                listItems.add(header);
                if (latestTs < record.getValue().get(0).getBpMeasureDate()) {
                    latestTs = record.getValue().get(0).getBpMeasureDate();
                }
                for (int i = 0; i < record.getValue().size(); i++) {
                    // Type-1 row per record: ids, level, formatted time, unit, and systolic and
                    // diastolic truncated to int. The last flag is true only when getIsIhb()
                    // returns exactly 1.
                    ChartConfig item = new ChartConfig(1,
                            record.getValue().get(i).getBpDataId(),
                            record.getValue().get(i).getBpUsedUserId(),
                            record.getValue().get(i).getBpLevel(),
                            AppUtils.formatTime(record.getValue().get(i).getBpMeasureDate()),
                            bpUnit,
                            (int) record.getValue().get(i).getSys(),
                            (int) record.getValue().get(i).getDia(),
                            record.getValue().get(i).getPulse(),
                            record.getValue().get(i).getIsIhb() == 1);
                    listItems.add(item);
                }

            }

            // Full profile row with the display name, a same-family flag, a time-slot label for
            // the latest measurement, the logo and three record counts. When latestTs is 0, a
            // fixed placeholder string is shown instead of the label.
            profileItem = new ChartConfig(2,
                    profile.getUserId(),
                    NameLogic.getInstance(NewPersonnalBpList.this).getDisplayName(userId),
                    FamilyManager.getInstance().isSameFamily(NewPersonnalBpList.this, userId),
                    (latestTs == 0) ? "无" : AppUtils.getTimeSlotLabel(NewPersonnalBpList.this, AppsDeviceParameters.pulseLevels, latestTs),
                    profile.getLogo(),
                    CloudBpLogic.getInstance(NewPersonnalBpList.this).countTodayRecords(userId),
                    CloudBpLogic.getInstance(NewPersonnalBpList.this).computeContinueDays(userId),
                    CloudBpLogic.getInstance(NewPersonnalBpList.this).countRecords(userId));
            // All series and date lists are cleared so that a second run of this task does not
            // append to the first run's values.
            weekMorningSystolic.clear();
            weekMorningDiastolic.clear();
            twoWeekMorningSystolic.clear();
            twoWeekMorningDiastolic.clear();
            monthMorningSystolic.clear();
            monthMorningDiastolic.clear();
            quarterMorningSystolic.clear();
            quarterMorningDiastolic.clear();
            weekEveningSystolic.clear();
            weekEveningDiastolic.clear();
            twoWeekEveningDiastolic.clear();
            twoWeekEveningSystolic.clear();
            monthEveningSystolic.clear();
            monthEveningDiastolic.clear();
            quarterEveningSystolic.clear();
            quarterEveningDiastolic.clear();
            weekMorningDates.clear();
            weekEveningDates.clear();
            twoWeekMorningDates.clear();
            twoWeekEveningDates.clear();
            monthMorningDates.clear();
            monthEveningDates.clear();
            quarterMorningDates.clear();
            quarterEveningDates.clear();
            // New header with period 0, which matches the week and morning default placed into
            // selectedItems at the end of this method.
            sectionHeaderItem = new ChartConfig(4, 0);
            long ts;
            // -1 marks "no non-zero value seen yet" for both the max and the min.
            int weekMorningMin = -1;
            int weekMorningMax = -1;
            // The raw records of period 1 are used only for the per-hour bar chart, and the daily
            // averages are fetched separately below.
            ArrayList<BpRecord> weekRecords = CloudBpLogic.getInstance(NewPersonnalBpList.this).getRecordsInPeriod(userId, 1, 0);
            // start of the period: midnight today minus 6 days
            ts = AppUtils.dateTimeStrToSeconds(AppUtils.formatIsoDate(AppUtils.nowSeconds()) + " 00:00:00") - 518400L;
            // Start and end of the label shown on the series items, for example
            // "start-end(06:00-10:00)".
            String weekStartDate = AppUtils.formatMonthDay(ts);
            String weekEndDate = AppUtils.formatMonthDay(AppUtils.nowSeconds());
            // Slot argument 1 feeds the series labelled 06:00-10:00 and slot 2 feeds the series
            // labelled 18:00-22:00.
            Map<Integer, BpRecord> weekMorningAverages = CloudBpLogic.getInstance(NewPersonnalBpList.this).getDailyAverages(userId, 1, 1);
            List<Map.Entry<Integer, BpRecord>> weekMorningEntries = new ArrayList<>(weekMorningAverages.entrySet());
            // Daily averages are sorted by key in descending order, opposite to the ascending
            // order used for the bar data below.
            Collections.sort(weekMorningEntries, new Comparator<Map.Entry<Integer, BpRecord>>() {
                @Override
                public int compare(Map.Entry<Integer, BpRecord> entry, Map.Entry<Integer, BpRecord> entry1) {
                    return entry1.getKey().compareTo(entry.getKey());
                }

            });
            for (Map.Entry<Integer, BpRecord> bpRecord : weekMorningEntries) {
                // A zero average is stored as -1 rather than 0 in both value lists.
                weekMorningSystolic.add((int) bpRecord.getValue().getSys() == 0 ? -1 : (int) bpRecord.getValue().getSys());
                weekMorningDiastolic.add((int) bpRecord.getValue().getDia() == 0 ? -1 : (int) bpRecord.getValue().getDia());
                weekMorningDates.add(AppUtils.formatSlashDate(bpRecord.getValue().getBpMeasureDate()));
                // weekMorningMax tracks the highest non-zero systolic average and stays -1 if every day is
                // zero. For example, systolic values 0, 132 and 128 give 132. The -1 is turned
                // into 200 when the chart item is built.
                if (weekMorningMax == -1 || (weekMorningMax < (int) bpRecord.getValue().getSys())) {
                    if ((int) bpRecord.getValue().getSys() != 0) {
                        weekMorningMax = (int) bpRecord.getValue().getSys();
                    }
                }
                // weekMorningMin tracks the lowest non-zero diastolic average and stays -1 if every day is
                // zero. For example, diastolic values 0, 85 and 80 give 80. The -1 is turned into
                // 0 when the chart item is built.
                if (weekMorningMin == -1 || (weekMorningMin > (int) bpRecord.getValue().getDia())) {
                    if ((int) bpRecord.getValue().getDia() != 0) {
                        weekMorningMin = (int) bpRecord.getValue().getDia();
                    }
                }

            }
            // Evening averages for the same week period, processed exactly like the morning ones
            // with their own max and min.
            Map<Integer, BpRecord> weekEveningAverages = CloudBpLogic.getInstance(NewPersonnalBpList.this).getDailyAverages(userId, 1, 2);
            List<Map.Entry<Integer, BpRecord>> weekEveningEntries = new ArrayList<>(weekEveningAverages.entrySet());
            Collections.sort(weekEveningEntries, new Comparator<Map.Entry<Integer, BpRecord>>() {
                @Override
                public int compare(Map.Entry<Integer, BpRecord> entry, Map.Entry<Integer, BpRecord> entry1) {
                    return entry1.getKey().compareTo(entry.getKey());
                }

            });
            int weekEveningMin = -1;
            int weekEveningMax = -1;
            for (Map.Entry<Integer, BpRecord> bpRecord : weekEveningEntries) {

                weekEveningSystolic.add((int) bpRecord.getValue().getSys() == 0 ? -1 : (int) bpRecord.getValue().getSys());
                weekEveningDiastolic.add((int) bpRecord.getValue().getDia() == 0 ? -1 : (int) bpRecord.getValue().getDia());
                weekEveningDates.add(AppUtils.formatSlashDate(bpRecord.getValue().getBpMeasureDate()));
                if (weekEveningMax == -1 || (weekEveningMax < (int) bpRecord.getValue().getSys())) {
                    if ((int) bpRecord.getValue().getSys() != 0) {
                        weekEveningMax = (int) bpRecord.getValue().getSys();
                    }
                }
                if (weekEveningMin == -1 || (weekEveningMin > (int) bpRecord.getValue().getDia())) {
                    if ((int) bpRecord.getValue().getDia() != 0) {
                        weekEveningMin = (int) bpRecord.getValue().getDia();
                    }
                }

            }
            // Raw records of period 2, used only for the two-week bar chart.
            ArrayList<BpRecord> twoWeekRecords = CloudBpLogic.getInstance(NewPersonnalBpList.this).getRecordsInPeriod(userId, 2, 0);
            // 1123200 seconds is 13 days (1123200 / 86400), so the label runs from midnight 13
            // days ago through today, 14 calendar days.
            ts = AppUtils.dateTimeStrToSeconds(AppUtils.formatIsoDate(AppUtils.nowSeconds()) + " 00:00:00") - 1123200L;
            String twoWeekStartDate = AppUtils.formatMonthDay(ts);
            String twoWeekEndDate = AppUtils.formatMonthDay(AppUtils.nowSeconds());

            // Two-week morning averages, with zeros stored as -1 and the non-zero systolic max and
            // diastolic min tracked as for the week.
            Map<Integer, BpRecord> twoWeekMorningAverages = CloudBpLogic.getInstance(NewPersonnalBpList.this).getDailyAverages(userId, 2, 1);
            List<Map.Entry<Integer, BpRecord>> twoWeekMorningEntries = new ArrayList<>(twoWeekMorningAverages.entrySet());
            Collections.sort(twoWeekMorningEntries, new Comparator<Map.Entry<Integer, BpRecord>>() {
                @Override
                public int compare(Map.Entry<Integer, BpRecord> entry, Map.Entry<Integer, BpRecord> entry1) {
                    return entry1.getKey().compareTo(entry.getKey());
                }

            });
            int twoWeekMorningMin = -1;
            int twoWeekMorningMax = -1;
            for (Map.Entry<Integer, BpRecord> bpRecord : twoWeekMorningEntries) {
                twoWeekMorningSystolic.add((int) bpRecord.getValue().getSys() == 0 ? -1 : (int) bpRecord.getValue().getSys());
                twoWeekMorningDiastolic.add((int) bpRecord.getValue().getDia() == 0 ? -1 : (int) bpRecord.getValue().getDia());
                twoWeekMorningDates.add(AppUtils.formatSlashDate(bpRecord.getValue().getBpMeasureDate()));

                if (twoWeekMorningMax == -1 || (twoWeekMorningMax < (int) bpRecord.getValue().getSys())) {
                    if ((int) bpRecord.getValue().getSys() != 0) {
                        twoWeekMorningMax = (int) bpRecord.getValue().getSys();
                    }
                }
                if (twoWeekMorningMin == -1 || (twoWeekMorningMin > (int) bpRecord.getValue().getDia())) {
                    if ((int) bpRecord.getValue().getDia() != 0) {
                        twoWeekMorningMin = (int) bpRecord.getValue().getDia();
                    }
                }

            }
            // Two-week evening averages, handled the same way.
            Map<Integer, BpRecord> twoWeekEveningAverages = CloudBpLogic.getInstance(NewPersonnalBpList.this).getDailyAverages(userId, 2, 2);
            List<Map.Entry<Integer, BpRecord>> twoWeekEveningEntries = new ArrayList<>(twoWeekEveningAverages.entrySet());
            Collections.sort(twoWeekEveningEntries, new Comparator<Map.Entry<Integer, BpRecord>>() {
                @Override
                public int compare(Map.Entry<Integer, BpRecord> entry, Map.Entry<Integer, BpRecord> entry1) {
                    return entry1.getKey().compareTo(entry.getKey());
                }

            });
            int twoWeekEveningMin = -1;
            int twoWeekEveningMax = -1;
            for (Map.Entry<Integer, BpRecord> bpRecord : twoWeekEveningEntries) {
                twoWeekEveningSystolic.add((int) bpRecord.getValue().getSys() == 0 ? -1 : (int) bpRecord.getValue().getSys());
                twoWeekEveningDiastolic.add((int) bpRecord.getValue().getDia() == 0 ? -1 : (int) bpRecord.getValue().getDia());
                twoWeekEveningDates.add(AppUtils.formatSlashDate(bpRecord.getValue().getBpMeasureDate()));
                if (twoWeekEveningMax == -1 || (twoWeekEveningMax < (int) bpRecord.getValue().getSys())) {
                    if ((int) bpRecord.getValue().getSys() != 0) {
                        twoWeekEveningMax = (int) bpRecord.getValue().getSys();
                    }
                }
                if (twoWeekEveningMin == -1 || (twoWeekEveningMin > (int) bpRecord.getValue().getDia())) {
                    if ((int) bpRecord.getValue().getDia() != 0) {
                        twoWeekEveningMin = (int) bpRecord.getValue().getDia();
                    }
                }
            }
            // Raw records of period 3, used only for the month bar chart.
            ArrayList<BpRecord> monthRecords = CloudBpLogic.getInstance(NewPersonnalBpList.this).getRecordsInPeriod(userId, 3, 0);
            // 2505600 seconds is 29 days, so the month label covers 30 calendar days ending today.
            ts = AppUtils.dateTimeStrToSeconds(AppUtils.formatIsoDate(AppUtils.nowSeconds()) + " 00:00:00") - 2505600L;
            String monthStartDate = AppUtils.formatMonthDay(ts);
            String monthEndDate = AppUtils.formatMonthDay(AppUtils.nowSeconds());
            // Month morning averages, with the same sentinel handling as the shorter periods.
            Map<Integer, BpRecord> monthMorningAverages = CloudBpLogic.getInstance(NewPersonnalBpList.this).getDailyAverages(userId, 3, 1);
            List<Map.Entry<Integer, BpRecord>> monthMorningEntries = new ArrayList<>(monthMorningAverages.entrySet());
            Collections.sort(monthMorningEntries, new Comparator<Map.Entry<Integer, BpRecord>>() {
                @Override
                public int compare(Map.Entry<Integer, BpRecord> entry, Map.Entry<Integer, BpRecord> entry1) {
                    return entry1.getKey().compareTo(entry.getKey());
                }

            });
            int monthMorningMin = -1;
            int monthMorningMax = -1;
            for (Map.Entry<Integer, BpRecord> bpRecord : monthMorningEntries) {
                monthMorningSystolic.add((int) bpRecord.getValue().getSys() == 0 ? -1 : (int) bpRecord.getValue().getSys());
                monthMorningDiastolic.add((int) bpRecord.getValue().getDia() == 0 ? -1 : (int) bpRecord.getValue().getDia());
                monthMorningDates.add(AppUtils.formatSlashDate(bpRecord.getValue().getBpMeasureDate()));
                if (monthMorningMax == -1 || (monthMorningMax < (int) bpRecord.getValue().getSys())) {
                    if ((int) bpRecord.getValue().getSys() != 0) {
                        monthMorningMax = (int) bpRecord.getValue().getSys();
                    }
                }
                if (monthMorningMin == -1 || (monthMorningMin > (int) bpRecord.getValue().getDia())) {
                    if ((int) bpRecord.getValue().getDia() != 0) {
                        monthMorningMin = (int) bpRecord.getValue().getDia();
                    }
                }

            }

            // Month evening averages, handled the same way.
            Map<Integer, BpRecord> monthEveningAverages = CloudBpLogic.getInstance(NewPersonnalBpList.this).getDailyAverages(userId, 3, 2);
            List<Map.Entry<Integer, BpRecord>> monthEveningEntries = new ArrayList<>(monthEveningAverages.entrySet());
            Collections.sort(monthEveningEntries, new Comparator<Map.Entry<Integer, BpRecord>>() {
                @Override
                public int compare(Map.Entry<Integer, BpRecord> entry, Map.Entry<Integer, BpRecord> entry1) {
                    return entry1.getKey().compareTo(entry.getKey());
                }

            });
            int monthEveningMin = -1;
            int monthEveningMax = -1;
            for (Map.Entry<Integer, BpRecord> bpRecord : monthEveningEntries) {
                monthEveningSystolic.add((int) bpRecord.getValue().getSys() == 0 ? -1 : (int) bpRecord.getValue().getSys());
                monthEveningDiastolic.add((int) bpRecord.getValue().getDia() == 0 ? -1 : (int) bpRecord.getValue().getDia());
                monthEveningDates.add(AppUtils.formatSlashDate(bpRecord.getValue().getBpMeasureDate()));
                if (monthEveningMax == -1 || (monthEveningMax < (int) bpRecord.getValue().getSys())) {
                    if ((int) bpRecord.getValue().getSys() != 0) {
                        monthEveningMax = (int) bpRecord.getValue().getSys();
                    }
                }
                if (monthEveningMin == -1 || (monthEveningMin > (int) bpRecord.getValue().getDia())) {
                    if ((int) bpRecord.getValue().getDia() != 0) {
                        monthEveningMin = (int) bpRecord.getValue().getDia();
                    }
                }
            }
            // Raw records of period 4, used only for the quarter bar chart.
            ArrayList<BpRecord> quarterRecords = CloudBpLogic.getInstance(NewPersonnalBpList.this).getRecordsInPeriod(userId, 4, 0);
            // 7689600 seconds is 89 days, so the quarter label covers 90 calendar days ending
            // today.
            ts = AppUtils.dateTimeStrToSeconds(AppUtils.formatIsoDate(AppUtils.nowSeconds()) + " 00:00:00") - 7689600L;
            String quarterStartDate = AppUtils.formatMonthDay(ts);
            String quarterEndDate = AppUtils.formatMonthDay(AppUtils.nowSeconds());
            // Quarter morning averages, with the same sentinel handling as the other periods.
            Map<Integer, BpRecord> quarterMorningAverages = CloudBpLogic.getInstance(NewPersonnalBpList.this).getDailyAverages(userId, 4, 1);
            List<Map.Entry<Integer, BpRecord>> quarterMorningEntries = new ArrayList<>(quarterMorningAverages.entrySet());
            Collections.sort(quarterMorningEntries, new Comparator<Map.Entry<Integer, BpRecord>>() {
                @Override
                public int compare(Map.Entry<Integer, BpRecord> entry, Map.Entry<Integer, BpRecord> entry1) {
                    return entry1.getKey().compareTo(entry.getKey());
                }

            });
            int quarterMorningMin = -1;
            int quarterMorningMax = -1;
            for (Map.Entry<Integer, BpRecord> bpRecord : quarterMorningEntries) {
                quarterMorningSystolic.add((int) bpRecord.getValue().getSys() == 0 ? -1 : (int) bpRecord.getValue().getSys());
                quarterMorningDiastolic.add((int) bpRecord.getValue().getDia() == 0 ? -1 : (int) bpRecord.getValue().getDia());
                quarterMorningDates.add(AppUtils.formatSlashDate(bpRecord.getValue().getBpMeasureDate()));
                if (quarterMorningMax == -1 || (quarterMorningMax < (int) bpRecord.getValue().getSys())) {
                    if ((int) bpRecord.getValue().getSys() != 0) {
                        quarterMorningMax = (int) bpRecord.getValue().getSys();
                    }
                }
                if (quarterMorningMin == -1 || (quarterMorningMin > (int) bpRecord.getValue().getDia())) {
                    if ((int) bpRecord.getValue().getDia() != 0) {
                        quarterMorningMin = (int) bpRecord.getValue().getDia();
                    }
                }

            }

            // Quarter evening averages, handled the same way.
            Map<Integer, BpRecord> quarterEveningAverages = CloudBpLogic.getInstance(NewPersonnalBpList.this).getDailyAverages(userId, 4, 2);
            List<Map.Entry<Integer, BpRecord>> quarterEveningEntries = new ArrayList<>(quarterEveningAverages.entrySet());
            Collections.sort(quarterEveningEntries, new Comparator<Map.Entry<Integer, BpRecord>>() {
                @Override
                public int compare(Map.Entry<Integer, BpRecord> entry, Map.Entry<Integer, BpRecord> entry1) {
                    return entry1.getKey().compareTo(entry.getKey());
                }

            });
            int quarterEveningMin = -1;
            int quarterEveningMax = -1;
            for (Map.Entry<Integer, BpRecord> bpRecord : quarterEveningEntries) {
                quarterEveningSystolic.add((int) bpRecord.getValue().getSys() == 0 ? -1 : (int) bpRecord.getValue().getSys());
                quarterEveningDiastolic.add((int) bpRecord.getValue().getDia() == 0 ? -1 : (int) bpRecord.getValue().getDia());
                quarterEveningDates.add(AppUtils.formatSlashDate(bpRecord.getValue().getBpMeasureDate()));
                if (quarterEveningMax == -1 || (quarterEveningMax < (int) bpRecord.getValue().getSys())) {
                    if ((int) bpRecord.getValue().getSys() != 0) {
                        quarterEveningMax = (int) bpRecord.getValue().getSys();
                    }
                }
                if (quarterEveningMin == -1 || (quarterEveningMin > (int) bpRecord.getValue().getDia())) {
                    if ((int) bpRecord.getValue().getDia() != 0) {
                        quarterEveningMin = (int) bpRecord.getValue().getDia();
                    }
                }
            }


            // The bar lists are cleared here, like the series lists above, so that reloads replace
            // their content.
            weekBarData.clear();
            twoWeekBarData.clear();
            monthBarData.clear();
            quarterBarData.clear();
            // For each period, the largest per-hour total across all levels. It is passed as the
            // bar chart's maximum and stays 0 when the period has no records.
            int weekTempMax = 0;
            int twoWeekTempMax = 0;
            int monthTempMax = 0;
            int quarterTempMax = 0;
            // countLevelsByHour is skipped for an empty period, which leaves its bar list empty
            // and its maximum at 0.
            if (weekRecords.size() > 0) {
                Map<Integer, int[]> weekHourCounts = CloudBpLogic.getInstance(NewPersonnalBpList.this).countLevelsByHour(weekRecords);
                List<Map.Entry<Integer, int[]>> weekHourEntries = new ArrayList<>(weekHourCounts.entrySet());
                // Hour keys are sorted in ascending order, so the bars run from the smallest key
                // upward.
                Collections.sort(weekHourEntries, new Comparator<Map.Entry<Integer, int[]>>() {
                    @Override
                    public int compare(Map.Entry<Integer, int[]> entry, Map.Entry<Integer, int[]> entry1) {
                        return entry.getKey().compareTo(entry1.getKey());
                    }

                });
                for (Map.Entry<Integer, int[]> i : weekHourEntries) {
                    // Copies the counts into a fresh six-slot array and sums them. For example,
                    // counts {2, 1, 0, 3, 0, 0} give a total of 6. A shorter source leaves the
                    // remaining slots at 0, while a source longer than six would overflow the
                    // array.
                    int[] data = new int[6];
                    int tempMax = 0;
                    for (int j = 0; j < i.getValue().length; j++) {
                        tempMax += i.getValue()[j];
                        data[j] = i.getValue()[j];
                    }
                    if (weekTempMax < tempMax) {
                        weekTempMax = tempMax;
                    }
                    weekBarData.add(new BarData(data));
                }

            }
            if (twoWeekRecords.size() > 0) {
                // Same per-hour copy and maximum for the two-week records.
                Map<Integer, int[]> twoWeekHourCounts = CloudBpLogic.getInstance(NewPersonnalBpList.this).countLevelsByHour(twoWeekRecords);
                List<Map.Entry<Integer, int[]>> twoWeekHourEntries = new ArrayList<>(twoWeekHourCounts.entrySet());
                Collections.sort(twoWeekHourEntries, new Comparator<Map.Entry<Integer, int[]>>() {
                    @Override
                    public int compare(Map.Entry<Integer, int[]> entry, Map.Entry<Integer, int[]> entry1) {
                        return entry.getKey().compareTo(entry1.getKey());
                    }

                });
                for (Map.Entry<Integer, int[]> i : twoWeekHourEntries) {
                    int tempMax = 0;
                    int[] data = new int[6];
                    for (int j = 0; j < i.getValue().length; j++) {
                        data[j] = i.getValue()[j];
                        tempMax += i.getValue()[j];
                    }
                    if (twoWeekTempMax < tempMax) {
                        twoWeekTempMax = tempMax;
                    }
                    twoWeekBarData.add(new BarData(data));
                }

            }
            if (monthRecords.size() > 0) {
                // Same per-hour copy and maximum for the month records.
                Map<Integer, int[]> monthHourCounts = CloudBpLogic.getInstance(NewPersonnalBpList.this).countLevelsByHour(monthRecords);
                List<Map.Entry<Integer, int[]>> monthHourEntries = new ArrayList<>(monthHourCounts.entrySet());
                Collections.sort(monthHourEntries, new Comparator<Map.Entry<Integer, int[]>>() {
                    @Override
                    public int compare(Map.Entry<Integer, int[]> entry, Map.Entry<Integer, int[]> entry1) {
                        return entry.getKey().compareTo(entry1.getKey());
                    }

                });
                for (Map.Entry<Integer, int[]> i : monthHourEntries) {
                    int tempMax = 0;
                    int[] data = new int[6];
                    for (int j = 0; j < i.getValue().length; j++) {
                        data[j] = i.getValue()[j];
                        tempMax += i.getValue()[j];
                    }
                    if (monthTempMax < tempMax) {
                        monthTempMax = tempMax;
                    }
                    monthBarData.add(new BarData(data));
                }

            }
            if (quarterRecords.size() > 0) {
                // Same per-hour copy and maximum for the quarter records.
                Map<Integer, int[]> quarterHourCounts = CloudBpLogic.getInstance(NewPersonnalBpList.this).countLevelsByHour(quarterRecords);
                List<Map.Entry<Integer, int[]>> quarterHourEntries = new ArrayList<>(quarterHourCounts.entrySet());
                Collections.sort(quarterHourEntries, new Comparator<Map.Entry<Integer, int[]>>() {
                    @Override
                    public int compare(Map.Entry<Integer, int[]> entry, Map.Entry<Integer, int[]> entry1) {
                        return entry.getKey().compareTo(entry1.getKey());
                    }

                });
                for (Map.Entry<Integer, int[]> i : quarterHourEntries) {
                    int tempMax = 0;
                    int[] data = new int[6];
                    for (int j = 0; j < i.getValue().length; j++) {
                        data[j] = i.getValue()[j];
                        tempMax += i.getValue()[j];
                    }
                    if (quarterTempMax < tempMax) {
                        quarterTempMax = tempMax;
                    }
                    quarterBarData.add(new BarData(data));
                }

            }

            Logger2.debug(TAG, "max value " + weekTempMax + " " + twoWeekTempMax + " " + monthTempMax + " " + quarterTempMax);
            Logger2.debug(TAG, "max sys11 " + weekMorningMax);
            // Type-5 config: period index, unit, axis maximum, axis minimum, label, slot flag and
            // the two series. With no non-zero systolic average the maximum becomes 200, and with
            // no non-zero diastolic average the minimum becomes 0. For example, weekly values 132
            // and 80 are passed unchanged.
            weekMorningItem = new ChartConfig(5, 0, bpUnit,
                    (weekMorningMax == -1) ? 200 : weekMorningMax, (weekMorningMin == -1) ? 0 : weekMorningMin, weekStartDate + "-" + weekEndDate + "(06:00-10:00)",
                    0, weekMorningSystolic, weekMorningDiastolic);
            weekEveningItem = new ChartConfig(5, 0, bpUnit,
                    (weekEveningMax == -1) ? 200 : weekEveningMax, (weekEveningMin == -1) ? 0 : weekEveningMin, weekStartDate + "-" + weekEndDate + "(18:00-22:00)",
                    1, weekEveningSystolic, weekEveningDiastolic);
            // Type-6 config holding the period index, the largest hourly total and the hourly
            // bars.
            weekChartItem = new ChartConfig(6, 0, weekTempMax, weekBarData);

            twoWeekMorningItem = new ChartConfig(5, 1, bpUnit,
                    (twoWeekMorningMax == -1) ? 200 : twoWeekMorningMax, (twoWeekMorningMin == -1) ? 0 : twoWeekMorningMin, twoWeekStartDate + "-" + twoWeekEndDate + "(06:00-10:00)",
                    0, twoWeekMorningSystolic, twoWeekMorningDiastolic);
            twoWeekEveningItem = new ChartConfig(5, 1, bpUnit,
                    (twoWeekEveningMax == -1) ? 200 : twoWeekEveningMax, (twoWeekEveningMin == -1) ? 0 : twoWeekEveningMin, twoWeekStartDate + "-" + twoWeekEndDate + "(18:00-22:00)",
                    1, twoWeekEveningSystolic, twoWeekEveningDiastolic);
            twoWeekChartItem = new ChartConfig(6, 1, twoWeekTempMax, twoWeekBarData);

            monthMorningItem = new ChartConfig(5, 2, bpUnit,
                    (monthMorningMax == -1) ? 200 : monthMorningMax, (monthMorningMin == -1) ? 0 : monthMorningMin, monthStartDate + "-" + monthEndDate + "(06:00-10:00)",
                    0, monthMorningSystolic, monthMorningDiastolic);
            monthEveningItem = new ChartConfig(5, 2, bpUnit,
                    (monthEveningMax == -1) ? 200 : monthEveningMax, (monthEveningMin == -1) ? 0 : monthEveningMin, monthStartDate + "-" + monthEndDate + "(18:00-22:00)",
                    1, monthEveningSystolic, monthEveningDiastolic);
            monthChartItem = new ChartConfig(6, 2, monthTempMax, monthBarData);

            quarterMorningItem = new ChartConfig(5, 3, bpUnit,
                    (quarterMorningMax == -1) ? 200 : quarterMorningMax, (quarterMorningMin == -1) ? 0 : quarterMorningMin, quarterStartDate + "-" + quarterEndDate + "(06:00-10:00)",
                    0, quarterMorningSystolic, quarterMorningDiastolic);
            quarterEveningItem = new ChartConfig(5, 3, bpUnit,
                    (quarterEveningMax == -1) ? 200 : quarterEveningMax, (quarterEveningMin == -1) ? 0 : quarterEveningMin, quarterStartDate + "-" + quarterEndDate + "(18:00-22:00)",
                    1, quarterEveningSystolic, quarterEveningDiastolic);
            quarterChartItem = new ChartConfig(6, 3, quarterTempMax, quarterBarData);


            // The default trends content is week and morning, which matches the period 0 stored in
            // the new sectionHeaderItem.
            selectedItems.clear();
            selectedItems.add(sectionHeaderItem);
            selectedItems.add(weekMorningItem);
            selectedItems.add(weekChartItem);

            return null;
        }

        /**
         * The spinner is guarded against null, although onCreate creates it before this task
         * starts.
         */
        @Override
        protected void onPreExecute() {
            if (spinnerDialog != null) {
                spinnerDialog.startSpinner();
            }

        }

        /**
         * Stops the spinner, sets the title and rebuilds displayItems in the records layout from
         * the newly loaded objects. The adapter is already bound by initViews, so the rebuild
         * branch is the one that runs after onCreate. The tab highlight and the adapter mode are
         * not changed here.
         */
        @Override
        protected void onPostExecute(Void result) {

            if (spinnerDialog != null) {
                spinnerDialog.stopSpinner();
            }

            if (headerTitle != null) {
                headerTitle.setText(userName);
            }

            if (listView != null) {
                if (listView.getAdapter() == null) {
                    listView.setAdapter(adapter);
                } else {
                    displayItems.clear();
                    displayItems.add(profileItem);
                    displayItems.add(summaryItem);
                    displayItems.addAll(listItems);
                    adapter.notifyDataSetChanged();
                }
            }
            // Broadcasts the same care-refresh action that SaveRecordTask sends after a successful
            // upload.
            Intent intent = new Intent();
            intent.setAction("Refresh_Care_Action_Result");
            NewPersonnalBpList.this.sendBroadcast(intent);
        }
    }

    /**
     * Re-reads the user's logo and display name and writes them into the current profileItem in
     * place, then redraws. It runs from onResume whenever needsRefresh is set.
     */
    private class RefreshProfileTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            UserInfo profile = UserLogic.getInstance(NewPersonnalBpList.this).getUserById(userId);
            // Edits the profileItem that is current when this task runs; if LoadDataTask later
            // replaces the field, the newer item carries its own values.
            profileItem.setLabel(profile.getLogo());
            userName = NameLogic.getInstance(NewPersonnalBpList.this).getDisplayName(userId);
            profileItem.setCaption(userName);
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (spinnerDialog != null) {
                spinnerDialog.startSpinner();
            }
        }

        /**
         * Sets the title from the refreshed name and redraws the list, binding the adapter first
         * if the list has none.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (spinnerDialog != null) {
                spinnerDialog.stopSpinner();
            }

            if (headerTitle != null) {
                headerTitle.setText(userName);
            }
            if (listView != null) {
                if (listView.getAdapter() == null) {
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}

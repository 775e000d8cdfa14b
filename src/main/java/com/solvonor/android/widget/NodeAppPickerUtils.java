/*
 * Shows selection popups and inline pickers for node apps, scenes, events and operations. A single
 * popup is tracked through a static weak reference, which the dismiss listener, the devices page
 * and dismissWindow all read or clear. The node app picker toggles: a call while the popup is
 * showing closes it, and a call while it exists but is hidden shows it again. The event and
 * operation pickers put a list into a holder view, and picking an item reports it to the listener
 * and then dismisses any tracked popup.
 */
package com.solvonor.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norletra.android.R;
import com.solvonor.android.activities.adapters.NodeAppsAdapter;
import com.solvonor.android.activities.adapters.OperationsAdapter;
import com.solvonor.android.activities.adapters.ScenesGridAdapter;
import com.solvonor.android.activities.adapters.StatusAdapter;
import com.solvonor.android.activities.adapters.decorators.DividerItemDecoration;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.data.objects.Scene;
import com.solvonor.android.receivers.SelectionListener;
import com.solvonor.android.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NodeAppPickerUtils {
    /**
     * Weak so a stale popup does not keep its activity alive; null means no popup is tracked. The
     * dismiss listener, dismissWindow and the devices page all depend on it.
     */
    private static WeakReference<PopupWindow> windowRef = null;

    /**
     * Safe to call with no popup; the reference is cleared either way.
     */
    public static void dismissWindow() {
        if (windowRef != null && windowRef.get() != null) {
            windowRef.get().dismiss();
        }
        windowRef = null;
    }

    /**
     * Lists the node app's visible statuses inside the view with id scene_holder found under
     * oHolder.
     */
    public static void showEventPicker(View oHolder, NodeApp nodeApp, final Context context, SelectionListener eventListener, String bgColor) {
        StatusAdapter adapter = new StatusAdapter(nodeApp.getVisibleStatuses(), bgColor);
        FrameLayout holder = oHolder.findViewById(R.id.scene_holder);
        showPicker(holder, nodeApp, context, eventListener, adapter);
    }

    /**
     * Calling again while the popup shows closes it instead of opening a second one. The keyboard
     * is hidden first so it does not cover the dropdown.
     */
    public static void showNodeAppPicker(final NodeApp sourceNodeApp, final Activity context, View anchor, final SelectionListener nodeAppListener, final ArrayList<NodeApp> devicesToExclude, String titleText, boolean showScenes, Scene selectedScene, boolean showVisibleOnly, boolean appendEid) {
        Utils.hideKeyboard(context);
        PopupWindow popupWindow = null;

        // A tracked popup is reused: a showing one is dismissed and forgotten, and a hidden one is
        // shown again at the anchor.
        if (windowRef != null && windowRef.get() != null) {
            popupWindow = windowRef.get();

            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    try {
                        popupWindow.dismiss();
                    } catch (Exception ignored) {

                    }
                    // The local popupWindow stays non-null, so the build step below is skipped and
                    // this call only closes the popup.
                    windowRef = null;
                } else {
                    popupWindow.showAsDropDown(anchor, 0, Utils.dpToPx(16));
                }
            }
        }

        // Only reached when no popup was tracked or the weak reference was cleared.
        if (popupWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent, so the popup's own layout params decide its size.
            final View view = inflater.inflate(R.layout.include_select_nodeapp, null, false);
            final ImageView arrow = view.findViewById(R.id.popupAnchorImageView);
            final ImageView arrowBelow = view.findViewById(R.id.popupAnchorBelowImageView);
            final ViewPager pager = view.findViewById(R.id.pager);
            // One or two pages: page 0 holds the devices list, and page 1, when scenes are shown,
            // holds the scenes list.
            pager.setAdapter(new PagerAdapter() {
                // Each page view is built once and cached, so moving between pages keeps list
                // state and the adapters are not rebuilt.
                View inflatedScenesView;
                View inflatedDevicesView;

                // Builds the horizontal list of node apps, with excluded apps removed, the source
                // app marked as selected and scrolled to.
                private View devicesList(ViewGroup container) {
                    if (inflatedDevicesView == null) {
                        inflatedDevicesView = LayoutInflater.from(context).inflate(R.layout.include_horizontal_list_rules, null, false);
                        RecyclerView nodeList = inflatedDevicesView.findViewById(R.id.horizontalListView);
                        NodeAppsAdapter nodeAppsAdapter = new NodeAppsAdapter(context, true, true, showVisibleOnly, null, appendEid, false, true);
                        if (titleText != null) {
                            ((TextView) inflatedDevicesView.findViewById(R.id.rulesNodeTitleLabel)).setText(titleText);
                        }
                        nodeAppsAdapter.setSelectionListener(nodeAppListener);
                        nodeAppsAdapter.setExcludedApps(devicesToExclude);
                        nodeAppsAdapter.setLayoutFile(R.layout.adapter_node_selection);
                        nodeAppsAdapter.setSelectedNodeApp(sourceNodeApp);
                        nodeList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                        nodeList.addItemDecoration(new DividerItemDecoration(context, 0));
                        nodeList.setAdapter(nodeAppsAdapter);
                        nodeList.smoothScrollToPosition(nodeAppsAdapter.getSelectedItemPosition());
                    }
                    // The cached view is attached again each time the pager instantiates the page,
                    // after destroyItem removed it.
                    container.addView(inflatedDevicesView);
                    // windowRef is still unset when view.measure makes the pager first build this
                    // page, before the popup exists.
                    PopupWindow parentWindow = windowRef != null ? windowRef.get() : null;
                    // Grows the popup when the page is taller than it. For example, a popup of 600
                    // px and a page of 620 px becomes 620 px plus 60 dp. A popup already taller
                    // than the page is left alone.
                    if (parentWindow != null) {
                        if (parentWindow.getHeight() <= inflatedDevicesView.getHeight()) {
                            parentWindow.setHeight(inflatedDevicesView.getHeight() + Utils.dpToPx(60));
                            parentWindow.update();
                        }
                    }
                    return inflatedDevicesView;
                }

                // Builds the horizontal scenes list with the selected scene marked and scrolled
                // to. Selections go to the same listener as node apps.
                private View sceneList(ViewGroup container) {
                    if (inflatedScenesView == null) {
                        inflatedScenesView = LayoutInflater.from(context).inflate(R.layout.include_horizontal_list_scenes, null, false);
                        RecyclerView sceneList = inflatedScenesView.findViewById(R.id.scenesHorizontalListView);
                        ScenesGridAdapter scenesGridAdapter = new ScenesGridAdapter(context, true, 1, null);
                        sceneList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                        sceneList.addItemDecoration(new DividerItemDecoration(context, 0));
                        sceneList.setAdapter(scenesGridAdapter);
                        scenesGridAdapter.setSelectedScene(selectedScene);
                        scenesGridAdapter.setSelectionListener(nodeAppListener);
                        sceneList.smoothScrollToPosition(scenesGridAdapter.getSelectedItemPosition());
                    }
                    container.addView(inflatedScenesView);
                    return inflatedScenesView;
                }

                // Only detaches the view; the cached page view is kept for reuse.
                @Override
                public void destroyItem(@NonNull View container, int position,
                                        @NonNull Object object) {
                    ((ViewPager) container).removeView((View) object);
                }

                @Override
                public int getCount() {
                    // The scenes page exists only when showScenes is true.
                    return showScenes ? 2 : 1;
                }

                @Override
                public int getItemPosition(Object object) {
                    return super.getItemPosition(object);
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    if (position == 0) {
                        return devicesList(container);
                    } else {
                        return sceneList(container);
                    }
                }

                @Nullable
                @Override
                public CharSequence getPageTitle(int position) {
                    // Any position other than 1 is titled as devices.
                    if (position == 1) {
                        return "Scenes";
                    } else {
                        return "Devices";
                    }
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    // Pages are returned as their own view objects, so identity comparison is
                    // enough.
                    return view == object;
                }
            });
            TabLayout indicator = view.findViewById(R.id.indicator);
            // The tabs take their labels from getPageTitle.
            indicator.setupWithViewPager(pager);
            // Measures with unspecified sizes so the arrow has a measured width for the
            // positioning below.
            view.measure(0, 0);
            if (showScenes) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
            // A preset scene opens on the scenes page; otherwise the devices page is shown with no
            // animation.
            if (selectedScene != null) {
                pager.setCurrentItem(1, true);
            } else {
                pager.setCurrentItem(0, false);
            }

            // The taller height leaves room for the tab strip shown when scenes are included; the
            // devices page can still grow it later.
            int height = showScenes ? Utils.dpToPx(260) : Utils.dpToPx(241);
            // Focusable, so the popup takes touch and key input while it is open.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
            windowRef = new WeakReference<>(popupWindow);
            popupWindow.setAnimationStyle(R.style.popup_animation);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clears tracking on every dismissal, including taps outside, so the next call
                    // builds a new popup.
                    windowRef = null;
                }
            });
            popupWindow.setOutsideTouchable(true);
            // A background drawable is set so that outside touches can dismiss the popup.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAsDropDown(anchor, 0, Utils.dpToPx(16));

            // Centers the arrow under the anchor. For example, an anchor at screen x 100 with
            // width 48 and an arrow 24 wide gives 100 + 24 - 12 = 112. The halves use integer
            // division.
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            float dx = (location[0] + anchor.getWidth() / 2) - arrow.getMeasuredWidth() / 2;
            arrow.setX(dx);
            arrowBelow.setX(dx);

            // When the popup had to open above the anchor, the arrow along the bottom edge is
            // shown so it still points at the anchor.
            if (popupWindow.isAboveAnchor()) {
                arrow.setVisibility(View.GONE);
                arrowBelow.setVisibility(View.VISIBLE);
            } else {
                arrow.setVisibility(View.VISIBLE);
                arrowBelow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lists the node app's visible operations inside the view with id scene_holder found under
     * oHolder.
     */
    public static void showOperationPicker(View oHolder, @Nullable NodeApp nodeApp, final Context context, SelectionListener operationListener, String bgColor) {
        OperationsAdapter adapter = new OperationsAdapter(nodeApp.getVisibleOperations(), bgColor);
        FrameLayout holder = oHolder.findViewById(R.id.scene_holder);
        showPicker(holder, nodeApp, context, operationListener, adapter);
    }

    /**
     * Puts a single choice list over the holder's content, anchored to the bottom. A pick calls
     * the listener with the item and node app, then dismisses any tracked popup.
     */
    private static void showPicker(FrameLayout holder, NodeApp nodeApp, final Context context, final SelectionListener selectionListener, final BaseAdapter adapter) {
        final ListView listView = new ListView(context);
        // The tag marks the list so the next call can find and replace it.
        listView.setTag("picker");
        listView.setAdapter(adapter);
        listView.setBackgroundColor(context.getResources().getColor(R.color.obscuring_black));
        ViewParent parent = listView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(listView);
        }

        // Keeps at most one picker list in the holder at a time.
        View pickerView = holder.findViewWithTag("picker");
        if (pickerView != null) {
            holder.removeView(pickerView);
        }

        // Full width and only as tall as its rows, with 4 dp right and bottom margins.
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int dp4 = Utils.dpToPx(4);
        lParams.rightMargin = dp4;
        lParams.bottomMargin = dp4;
        lParams.gravity = Gravity.BOTTOM;

        // Added at index 0, then raised by bringToFront at the end so it draws above the holder's
        // other children.
        holder.addView(listView, 0, lParams);

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setDividerHeight(2);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selected item is whatever the adapter returns for that position: a status or
                // an operation.
                selectionListener.onEventOrActionSelected(adapter.getItem(position), nodeApp);
                dismissWindow();
            }
        });
        listView.bringToFront();
    }
}

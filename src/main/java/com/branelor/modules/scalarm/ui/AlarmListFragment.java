/*
 * Shows the alarms stored in one SQLite database and lets the user switch them on and off, open
 * them for editing, add new ones and delete several at once. onCreate reads the database name and
 * page id from the arguments and builds the database helper. onCreateView and onResume then build
 * a new adapter through reloadAdapter. Callbacks on that adapter either schedule or cancel alarms
 * through AlarmUtils, or enter a contextual action mode. The fields alarms, selectedPositions,
 * selectedAlarms and selectableMode are shared by the adapter callbacks, the action mode callback
 * and the instance-state save and restore. Add and edit screens return through onActivityResult
 * under request codes 1 and 2.
 */
package com.branelor.modules.scalarm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branelor.App;
import com.branelor.BaseFragment;
import com.branelor.modules.scalarm.MenuIds;
import com.branelor.modules.scalarm.ScalarmIds;
import com.branelor.modules.scalarm.ScalarmLayouts;
import com.branelor.modules.scalarm.ScalarmResources;
import com.branelor.modules.scalarm.adapter.AlarmListAdapter;
import com.branelor.modules.scalarm.alarm.AlarmUtils;
import com.branelor.modules.scalarm.alarm.AlarmPreferenceStore;
import com.branelor.modules.scalarm.database.AlarmDatabaseHelper;
import com.branelor.modules.scalarm.listener.AlarmActionListener;
import com.branelor.modules.scalarm.model.ManageAlarmData;
import com.branelor.modules.scalarm.utils.customfloatingactionsmenu.CustomFloatingActionsMenu;
import com.branelor.modules.scalarm.utils.customfloatingactionsmenu.SCAlarmFloatingActionButton;
import com.branelor.util.DimensionUtils;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

public class AlarmListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private CustomFloatingActionsMenu floatingActionsMenu;
    private AlarmListAdapter alarmAdapter;
    private ActionMode actionMode;
    private Toast toast;
    /**
     * The list shared by the adapter and this fragment. It is null until the first load.
     * setupAdapter reuses it if it is already set, so a restored or freshly loaded list is not
     * read again from the cursor.
     */
    private List<ManageAlarmData> alarms=null;
    /**
     * Stays empty during marking. It is filled from selectedPositions only when a deletion is
     * confirmed or the state is saved.
     */
    private List<ManageAlarmData> selectedAlarms;
    private AlarmDatabaseHelper alarmDatabase;
    /**
     * Adapter positions of the marked cards, in the order they were marked. Unmarking removes an
     * entry by its value, not by its index.
     */
    private List<Integer> selectedPositions;
    /**
     * True from onCreateActionMode until onDestroyActionMode. While it is set, toggles are
     * ignored, taps are routed to long-click handling, and onResume skips reloading from the
     * database.
     */
    private Boolean selectableMode=false;
    private TextView emptyView;
    private String pageId;
    private String databaseName;
    /**
     * Only converts the rows. The cursor is not closed here, so setupAdapter and the delete path
     * in onActivityResult close theirs after calling this.
     */
    private List<ManageAlarmData> loadAlarms(Cursor cursor){
       return AlarmUtils.readAlarms(cursor);
    }
    /**
     * One shared instance. It is started both by a long press and by a state restore, and the
     * dialog buttons call its onDestroyActionMode directly.
     */
    private ActionMode.Callback actionModeCallback= new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            actionMode =mode;
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(MenuIds.scalarm_multi_deleting_menu, menu);
            // From here on, onAlarmChecked does nothing and taps on cards are forwarded as long
            // clicks.
            selectableMode=true;
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework that the menu was not changed.
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            // With no activity no dialog is shown, but the item still counts as handled because
            // true is returned below.
            if(getActivity()!=null){
                new AlertDialog.Builder(getActivity())
                        .setTitle(getActivity().getResources().getString(ScalarmResources.scalarm_deletion_alert_dialog_title))
                        .setMessage(getActivity().getResources().getString(ScalarmResources.scalarm_deletion_alert_dialog_message))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                //getting selected alarms from position list
                                for (int i=0; i<selectedPositions.size(); i++){
                                    // Each stored position is mapped to the adapter's item at that
                                    // position. For example, positions [3, 0] add the items at
                                    // adapter positions 3 and 0, in that order.
                                    selectedAlarms.add(alarmAdapter.getItem(selectedPositions.get(i)));
                                }
                                //cancelling selected alarms and deleting them from the DB
                                for (int i=0; i<selectedAlarms.size(); i++){
                                    // The long id is cast to int, as in the other cancel calls. A
                                    // row is deleted from the database only when cancelAlarm
                                    // reports true.
                                    boolean result= AlarmUtils.cancelAlarm(getActivity(),(int)selectedAlarms.get(i).getAlarmId());
                                    if(result){
                                        alarmDatabase.deleteAlarm(selectedAlarms.get(i).getAlarmId());
                                    }
                                }
                                //removing the items from the list and refresh the adapter
                                alarmAdapter.removeAlarms(selectedAlarms);
                                // Deleting every alarm switches the screen to the empty view.
                                updateEmptyState();
                                // This direct call resets the marks, lists and flag straight away.
                                // finish() then ends the mode, which also makes the framework call
                                // onDestroyActionMode.
                                actionModeCallback.onDestroyActionMode(actionMode);
                                actionMode.finish();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choosing no leaves the database untouched and only clears the
                                // selection and leaves the mode.
                                actionModeCallback.onDestroyActionMode(actionMode);
                                actionMode.finish();
                            }
                        })
                        .show();
            }
            // The click counts as handled whether or not the dialog was shown.
            return true;
        }
        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            //unchecking selected alarms
            for (int i=0;i<alarms.size();i++){
                // The repeat flag serves as the per-card marked state; onSaveInstanceState sets it
                // to true for selected alarms. Clearing it on every alarm unmarks all cards.
                alarms.get(i).setRepeatFlag(false);
            }
            // The cleared list goes back to the adapter, and the redraw below shows the cards
            // unmarked.
            alarmAdapter.setAlarms(alarms);
            //clearing position list
            selectedAlarms.clear();
            selectedPositions.clear();
            selectableMode=false;
            alarmAdapter.notifyDataSetChanged();
            // The floating menu is hidden on the first long press and shown again here.
            if(floatingActionsMenu.getVisibility()==View.GONE){
                floatingActionsMenu.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Runs after onCreateView. If the saved state was in selection mode, this brings back the
     * marked positions and the list whose repeat flags mark the selected cards, then starts action
     * mode again.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            selectableMode=savedInstanceState.getBoolean("SELECTABLE_MODE");
            // Positions and the alarm list are restored from the keys written in onSaveInstanceState; the key
            // strings must match exactly.
            selectedPositions=savedInstanceState.getIntegerArrayList("DELETE_POSITION_LIST");
            // Because selectableMode is now true, onResume skips its database reload, so this
            // restored list and its marks are what the new adapter shows.
            alarms =savedInstanceState.getParcelableArrayList("ALARM_LIST");
            if(selectableMode){
                final AppCompatActivity activity = (AppCompatActivity) getActivity();
                if (activity != null) {
                    activity.startSupportActionMode(actionModeCallback);
                    // Uses actionMode as stored by onCreateActionMode during the start call above.
                    // For example, two restored positions give the title "2 " followed by the
                    // selected text.
                    actionMode.setTitle(selectedPositions.size()+" "+getActivity().getResources().getString(ScalarmResources.scalarm_selected));
                }
            }
        }
    }

    /**
     * Also runs after a restore, when the lists may still be unset, so missing lists and the
     * helper are created first.
     */
    @Override
    public void onResume() {
        Context context = getActivity();
        if(selectedPositions==null){
            selectedPositions=new ArrayList<>();
        }
        if(selectedAlarms ==null){
            selectedAlarms =new ArrayList<>();
        }
        //recreating the database helper if missing
        if(alarmDatabase==null){
            alarmDatabase = new AlarmDatabaseHelper(context,databaseName);
        }
        // Outside selection mode the list is read again from the database. In selection mode
        // onCreateView built no adapter, and this skip avoids touching it before reloadAdapter
        // creates one.
        if (context != null && !selectableMode){
            alarms= loadAlarms(alarmDatabase.getAllAlarms());
            alarmAdapter.setAlarms(alarms);
        }
        // Builds a new adapter that wraps the current alarms list, because setupAdapter reuses a
        // non-null list.
        reloadAdapter();
        alarmAdapter.notifyDataSetChanged();
        super.onResume();
    }
    /**
     * The previous toast is cancelled so that quick toggles replace each other instead of queuing.
     * onCreate creates the first toast, so the field is set before this runs.
     */
    private void showToast(String message) {
        toast.cancel();
        toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Builds a new adapter and attaches its listener. Every call replaces the previous adapter and
     * listener.
     */
    public AlarmListAdapter setupAdapter() {
        final Context context = getActivity();
        Cursor relatedAlarmsCursor= alarmDatabase.getAllAlarms();
        // A count of -1 gives an adapter built with no list. Any other count wraps either the
        // stored list or a list read from the cursor.
        if (relatedAlarmsCursor.getCount()==-1){
            alarmAdapter =new AlarmListAdapter();
        }
        else {
            // A retained list (from a restore or an earlier load) is reused instead of rereading
            // the database; the cursor is closed once, after these branches.
            if (alarms==null){
                List<ManageAlarmData> alarmList=loadAlarms(relatedAlarmsCursor);
                alarms = alarmList;
                alarmAdapter =new AlarmListAdapter(alarms);
            }
            else {
                alarmAdapter =new AlarmListAdapter(alarms);
            }
        }
        // The cursor is closed once here, whichever branch ran.
        if (!relatedAlarmsCursor.isClosed()) {
            relatedAlarmsCursor.close();
        }
        alarmAdapter.notifyDataSetChanged();
        alarmAdapter.setListener(new AlarmActionListener() {
            @Override
            public void onAlarmChecked(ManageAlarmData manageAlarmData, boolean isChecked, int itemPosition) {
                // Toggling a switch has effect only outside selection mode.
                if (!selectableMode){
                    if (isChecked){
                        // The call below passes weekDays.get(0), so parseRepeatDays must return at
                        // least one entry.
                        List<Integer> weekDays= AlarmUtils.parseRepeatDays(manageAlarmData.getDays());
                        // The repeat state, the number of repeat days and the delete-after setting
                        // together give the alarm type code passed to the scheduler.
                        int alarmType= AlarmUtils.repeatTypeCode(manageAlarmData.getRepeatState(), weekDays.size(), manageAlarmData.getDeleteAfter() );
                        if (context!=null){
                            // The vibrate setting is passed as 2 when true and 1 when false, and
                            // the database name goes along with the alarm. A return of -1 leaves
                            // the item, the database and the screen unchanged.
                            long alarmId= AlarmUtils.scheduleAlarm(context, alarmType, manageAlarmData.getHour(), manageAlarmData.getMinutes(),
                                    manageAlarmData.getAlarmId(), weekDays.get(0), -1, manageAlarmData.getLabel(), manageAlarmData.getVibrateAlarmSounds()?2:1, databaseName);
                            if (alarmId==-1){
                                return;
                            }
                            else {
                                // On success the item is enabled, its first day is reset to -1 and
                                // the row is written back, and then the on toast is shown.
                                manageAlarmData.setEnabled(true);
                                manageAlarmData.setFirstDay(-1);
                                alarmDatabase.updateAlarm(manageAlarmData);
                                String alarmOnMessage = context.getResources().getString(ScalarmResources.scalarm_alarm_on);
                                showToast(alarmOnMessage);
                            }
                        }
                    }
                    else {
                        // Cancelling runs before the context check. The item is marked disabled
                        // whenever cancel reports true, but the row is updated and the toast shown
                        // only when there is also a context.
                        boolean hasAlarmCancelled= AlarmUtils.cancelAlarm(context,(int)manageAlarmData.getAlarmId());
                        if (hasAlarmCancelled) {
                            manageAlarmData.setEnabled(false);
                            if (context == null) return;
                            manageAlarmData.setFirstDay(-1);
                            alarmDatabase.updateAlarm(manageAlarmData);
                            String alarmOffMessage = context.getResources().getString(ScalarmResources.scalarm_alarm_off);
                            showToast(alarmOffMessage);
                        }
                    }
                }
            }

            @Override
            public void onAlarmClicked(ManageAlarmData manageAlarmData, int itemPosition) {
                // Outside selection mode, a tap opens the edit screen after collapsing the
                // floating menu.
                if(!selectableMode){
                    if(floatingActionsMenu.isExpanded()){
                        floatingActionsMenu.collapse();
                    }
                    Intent manageAlarm =new Intent(context, ManageAlarmActivity.class);
                    // The screen receives the tapped position, the alarm, request code 2 and the
                    // database name.
                    manageAlarm.putExtra("ITEM_POSITION", itemPosition);
                    manageAlarm.putExtra("MANAGE_ALARM_DATA", manageAlarmData);
                    manageAlarm.putExtra("REQUEST_CODE", 2);
                    manageAlarm.putExtra("DATA_BASE_NAME", databaseName);
                    // Request code 2 marks an edit; its result is handled under case 2 in onActivityResult
                    // together with the ITEM_POSITION sent here.
                    startActivityForResult(manageAlarm, 2);
                }
                else {//allowing long press on the card
                    // In selection mode a tap triggers the card view's long-click handling, so
                    // taps and long presses act alike.
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(itemPosition);
                    viewHolder.itemView.performLongClick();
                }
            }

            @Override
            public void onAlarmLongPressed(final int holderPosition, final int mode, final int selectedItemsCount, boolean isAlarmMarked, final List<ManageAlarmData> alarmList) {

                if(!selectableMode){
                    final AppCompatActivity activity = (AppCompatActivity) getActivity();
                    if (activity != null) {
                        // use the callback to toggle action mode based on selection logic,
                        activity.startSupportActionMode(actionModeCallback);
                    }
                }

                if(floatingActionsMenu.getVisibility()==View.VISIBLE){
                    floatingActionsMenu.setVisibility(View.GONE);
                }

                // Takes the adapter's list, so that a later save, destroy or delete works on the
                // same objects the cards show.
                alarms=alarmList;

                if (isAlarmMarked){
                    // For example, marking positions 1 and then 4 gives [1, 4] and the title "2 "
                    // followed by the selected text.
                    selectedPositions.add(holderPosition);
                    if(context!=null){
                        String selected= context.getResources().getString(ScalarmResources.scalarm_selected);
                        actionMode.setTitle(selectedPositions.size()+" "+selected);
                    }
                }
                else if(selectedPositions.size()>0){
                    // Integer.valueOf makes this remove(Object), which removes by value. With [1,
                    // 4], unmarking 4 removes the entry 4, whereas remove(4) would treat 4 as an
                    // index.
                    selectedPositions.remove(Integer.valueOf(holderPosition));
                    if(context!=null){
                        String selected= context.getResources().getString(ScalarmResources.scalarm_selected);
                        actionMode.setTitle(selectedPositions.size()+" "+selected);
                    }
                    // Unmarking the last card ends action mode, and onDestroyActionMode clears the
                    // state.
                    if (selectedPositions.size()==0){
                        actionMode.finish();
                    }
                }
            }
        });
        return alarmAdapter;
    }
    /**
     * Installs a new adapter and then updates the empty state to match its item count.
     */
    public void reloadAdapter(){
        recyclerView.setAdapter(this.setupAdapter());
        updateEmptyState();
    }
    /**
     * Exactly one of the list and the empty view is visible, decided by whether the adapter has
     * any items.
     */
    public void updateEmptyState() {
        if (alarmAdapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(ScalarmLayouts.scalarm_fragment_start_page, container, false);

        // The selection lists start fresh on each view creation; a saved selection is reapplied in
        // onViewStateRestored afterwards.
        selectedPositions=new ArrayList<>();
        selectedAlarms=new ArrayList<>();
        floatingActionsMenu = view.findViewById(ScalarmIds.scalarm_multiple_actions);
        SCAlarmFloatingActionButton actionAdd = view.findViewById(ScalarmIds.scalarm_action_add);
        LinearLayout llBackground = view.findViewById(ScalarmIds.scalarm_ll_start_page_logo);
        recyclerView = view.findViewById(ScalarmIds.scalarm_rv_alarm_list);
        // Turning off nested scrolling lets the list scroll together with its enclosing layout.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        emptyView=view.findViewById(ScalarmIds.emptyView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // In selection mode the adapter is not built here but in onResume, which keeps the restored
        // list.
        if (!selectableMode){
            // Depends on alarmDatabase, which onCreate creates before the view is built.
            this.reloadAdapter();
        }
        // template 7 needs the floating menu moved up and extra bottom padding on the list
        if(App.appInfo.getTemplateId() == 7) {
            // When there is no activity, these params are applied without margins or alignment
            // rules.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (getActivity() != null) {
                // The menu sits 8dp from the right and 64dp from the bottom, and the list gets
                // 135dp of bottom padding so its last cards can scroll clear of the menu.
                params.setMargins(0, 0, DimensionUtils.dpToPx(getActivity(), 8), DimensionUtils.dpToPx(getActivity(), 64));
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                recyclerView.setPadding(0, 0, 0, DimensionUtils.dpToPx(getActivity(), 135));
            }
            floatingActionsMenu.setLayoutParams(params);
        }
        actionAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(floatingActionsMenu.isExpanded()){
                    floatingActionsMenu.collapse();
                }
                // The add screen gets the database name, request code 1 and the page id, but no
                // existing alarm.
                Intent manageAlarm =new Intent(getActivity(), ManageAlarmActivity.class);
                manageAlarm.putExtra("DATA_BASE_NAME", databaseName);
                manageAlarm.putExtra("REQUEST_CODE", 1);
                manageAlarm.putExtra("PAGE_ID", pageId);
                // Request code 1 marks an add; the new alarm comes back through case 1 in onActivityResult.
                startActivityForResult(manageAlarm, 1);
            }
        });

        llBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the logo area only redraws the list.
                alarmAdapter.notifyDataSetChanged();
            }
        });

        return view;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Context context = getActivity();
        // The arguments supply the page id, the database name, an index and a preference-store
        // name.
        Bundle extras= getArguments();
        if (extras!=null){
            pageId= extras.getString("PAGE_ID");
            databaseName=extras.getString("DATA_BASE_NAME");
            String defaultIndex= extras.getString("DATA_BASE_INDEX");
            String defaultPrefDbName=extras.getString("PREFERENCE_DB_NAME");

            //inserting default alarm db
            if(context!=null){
                // Records this database in the preference store under the given name and index.
                // This happens only when an activity is already available.
                AlarmPreferenceStore.addToList(defaultPrefDbName, databaseName, defaultIndex, context);
            }
        }
        // Created here so the helper exists before the view and adapter need it; onResume recreates it
        // if it is null.
        alarmDatabase = new AlarmDatabaseHelper(context,databaseName);
        // A blank toast, so that the first showToast call has something to cancel.
        toast = new Toast(getActivity());
        if (savedInstanceState != null) {
            // Restored before onCreateView, so that a fragment recreated in selection mode skips
            // building its adapter there.
            selectableMode=savedInstanceState.getBoolean("SELECTABLE_MODE");
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Marks the selected alarms by setting their repeat flag before the list is saved, so that
     * onViewStateRestored can show the same cards as marked.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //marking the selected alarms as checked before saving
        if(selectedAlarms!=null){
            if(selectedAlarms.size()>0){
                for (int i=0; i<selectedAlarms.size(); i++){
                    // indexOf finds each selected item in alarms by equality, and every selected
                    // item must be present. A result of -1 would make get throw.
                    alarms.get(alarms.indexOf(selectedAlarms.get(i))).setRepeatFlag(true);
                }
            }
            else {
                if(selectedPositions!=null){
                    for (int i = 0; i<selectedPositions.size(); i++){
                        // If nothing was copied yet, positions are mapped to items first. For
                        // example, positions [2] copy the item at adapter position 2, which is
                        // then flagged below.
                        selectedAlarms.add(alarmAdapter.getItem(selectedPositions.get(i)));
                    }
                }
                for (int i=0; i<selectedAlarms.size(); i++){
                    alarms.get(alarms.indexOf(selectedAlarms.get(i))).setRepeatFlag(true);
                }
            }
        }
        outState.putBoolean("SELECTABLE_MODE", selectableMode);
        // The casts require both lists to be ArrayList instances at save time.
        outState.putIntegerArrayList("DELETE_POSITION_LIST", (ArrayList<Integer>) selectedPositions);
        outState.putParcelableArrayList("ALARM_LIST", (ArrayList<? extends Parcelable>) alarms);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 comes from tapping a card to edit it, and request code 1 comes from the
        // add button.
        switch (requestCode) {
            case 2: { // modify request
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        if (data != null) {
                            //if delete flag is set
                            boolean deleteState=data.getBooleanExtra("DELETE_THIS_ALARM", false);
                            // A missing position reads as -1, which skips the deletion below.
                            int deletePosition = data.getIntExtra("DELETE_ITEM_POSITION", -1);
                            if (deleteState) {
                                // The alarm id is sent as a long and cast to int for cancelAlarm.
                                int intAlarmDbID= (int)data.getLongExtra("ALARM_DB_ID", -1);
                                boolean hasAlarmCanceled= AlarmUtils.cancelAlarm(getActivity(),intAlarmDbID);
                                if(hasAlarmCanceled && deletePosition>-1) {
                                    Context context = getActivity();
                                    if (context != null){
                                        // The list is read again from the database and the item at
                                        // deletePosition is deleted. This relies on the database
                                        // order matching the adapter order.
                                        Cursor relatedAlarmsCursor= alarmDatabase.getAllAlarms();
                                        List<ManageAlarmData> alarmList=loadAlarms(relatedAlarmsCursor);
                                        ManageAlarmData manageAlarmData= alarmList.get(deletePosition);
                                        alarmDatabase.deleteAlarm(manageAlarmData.getAlarmId());
                                        // The card is removed from the adapter at the same
                                        // position as the database item.
                                        alarmAdapter.removeItem(deletePosition);
                                        if (relatedAlarmsCursor != null && !relatedAlarmsCursor.isClosed()) {
                                            relatedAlarmsCursor.close();
                                        }
                                    }
                                    updateEmptyState();
                                }
                            }
                        }
                        break;
                    }
                    // RESULT_FIRST_USER on an edit means the alarm came back changed.
                    case Activity.RESULT_FIRST_USER: {
                        if (data != null) {
                            ManageAlarmData manageAlarmData = data.getParcelableExtra("MANAGE_ALARM_DATA");
                            boolean isModified=data.getBooleanExtra("MODIFY_THIS_ALARM",false);

                            if (isModified){
                                int notifyPosition = data.getIntExtra("MODIFY_ITEM_POSITION", -1);
                                boolean hasUpdated=false;
                                if (notifyPosition>-1){
                                    // With a position, the changed alarm replaces the old one in
                                    // place, and disableItem is then applied to that position.
                                    // Without a position, the adapter is refreshed instead.
                                    alarms.set(notifyPosition, manageAlarmData);
                                    alarmAdapter.setAlarms(alarms);
                                    // If the fragment is detached by now, the method returns
                                    // before disableItem runs.
                                    if (getActivity()==null) return;
                                    hasUpdated=alarmAdapter.disableItem(notifyPosition);
                                }
                                else {
                                    alarmAdapter.refresh();
                                }
                                if (hasUpdated) break;
                            }
                        }
                        break;
                    }
                }
            }
            // Ends the edit case. Any result other than OK and RESULT_FIRST_USER is ignored.
            break;
            case 1: { // add request
                switch (resultCode) {
                    // RESULT_FIRST_USER carries a newly created alarm; it is appended at the end of
                    // the list.
                    case Activity.RESULT_FIRST_USER: {
                        // data is read without a null check, so this result must always carry an
                        // intent.
                        ManageAlarmData manageAlarmData = data.getParcelableExtra("MANAGE_ALARM_DATA");
                        boolean isModified=data.getBooleanExtra("MODIFY_THIS_ALARM",false);

                        // The new alarm is appended to the shared list and handed back to the
                        // adapter.
                        alarms.add(manageAlarmData);
                        alarmAdapter.setAlarms(alarms);
                        if (isModified){
                            int notifyPosition = data.getIntExtra("MODIFY_ITEM_POSITION", -1);
                            boolean hasUpdated=false;
                            // Only a position greater than -1 leads to disableItem, and only while
                            // the fragment is still attached.
                            if (notifyPosition>-1){
                                if (getActivity()==null) return;
                                hasUpdated=alarmAdapter.disableItem(notifyPosition);
                            }
                            if (hasUpdated) break;
                        }
                        break;
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onDestroyView() {

        // The database helper's life is tied to the view.
        super.onDestroyView();
        // The helper is closed with the view; onResume reopens one only if the field is null.
        alarmDatabase.close();
    }
}

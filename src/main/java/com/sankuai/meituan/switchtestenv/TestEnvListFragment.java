/*
 * Lists the test environments held in the shared DevOnekeySwitchTestEnv.envObjectList, always
 * drawing from a copy or search result in curEnvObjectList. Search, refresh, load callbacks and
 * switch changes each replace that list and then call notifyDataSetChanged. Entries with child
 * entries toggle isDisplay when tapped. Entries without children get a switch that selects or
 * clears the current environment, and a tap on them opens TestEnvUrlListActivity for their id.
 * onCreate loads data and registers the switch listener before onActivityCreated builds the
 * adapter, so both callbacks must cope with a missing adapter. The menu also launches a QR scanner
 * whose URI can be customised and stored.
 */
package com.sankuai.meituan.switchtestenv;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.sankuai.meituan.android.ui.widget.ToastTip;

import java.util.ArrayList;
import java.util.List;

public class TestEnvListFragment extends Fragment implements AdapterView.OnItemClickListener, DevOnekeySwitchTestEnv.OpenTestEnvListener{

    private BaseAdapter adapter;
    ListView listView;
    EditText editText;

    /**
     * Refresh paths here copy the shared list before assigning, so this field can be replaced
     * without changing the shared list's order or length. The copy still holds the same element
     * objects.
     */
    List<DevOnekeySwitchTestEnv.EnvObject> curEnvObjectList = null;
    /**
     * Registered in onCreate, this callback can fire before the adapter exists, so it only
     * refreshes once there is one. When it does, it restores the full unfiltered list.
     */
    private SwitchTestEnvListener switchTestEnvListener = new SwitchTestEnvListener() {
        @Override
        public void switchTestEnvFinish(boolean isSaveOpenEnvObject) {
            if(adapter != null){
                curEnvObjectList = new ArrayList<>(DevOnekeySwitchTestEnv.envObjectList);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); //使OnCreateOptionsMenu 生效

        // Passes this fragment, which implements OpenTestEnvListener, so loading results can come
        // back through testEnvFinish.
        DevOnekeySwitchTestEnv.initDataList(this);

        // Takes a snapshot of whatever the shared list holds right now. If loading completes
        // later, testEnvFinish takes a fresh copy.
        curEnvObjectList = new ArrayList<>(DevOnekeySwitchTestEnv.envObjectList);

        DevOnekeySwitchTestEnv.setSwitchTestEnvListener(switchTestEnvListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView)getView().findViewById(R.id.list);
        editText = (EditText) getView().findViewById(R.id.editurl);

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // The count comes from getEnvObjectCount, and rows are resolved with
                // getEnvObjectWithPosition. Row positions are therefore defined by those two
                // helpers, not by list indexes.
                if(curEnvObjectList == null){
                    return 0;
                }
                return DevOnekeySwitchTestEnv.getEnvObjectCount(curEnvObjectList);
            }

            @Override
            public String getItem(int position) {
                if(curEnvObjectList == null){
                    return "";
                }
                DevOnekeySwitchTestEnv.EnvObject envObject= DevOnekeySwitchTestEnv.getEnvObjectWithPosition(position, curEnvObjectList);
                if(envObject == null){
                    return "";
                }
                return envObject.name;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup viewGroup) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_devmode_testenv, viewGroup, false);
                }
                if(curEnvObjectList == null){
                    return convertView;
                }
                final DevOnekeySwitchTestEnv.EnvObject object = DevOnekeySwitchTestEnv.getEnvObjectWithPosition(position, curEnvObjectList);
                if(object != null) {
                    ((TextView) convertView.findViewById(R.id.name)).setText(object.name);
                }else{
                    ((TextView) convertView.findViewById(R.id.name)).setText("");
                }
                Switch envSwitch = (Switch) convertView.findViewById(R.id.envswitch);

                // Only resolved entries without children get a visible switch. INVISIBLE keeps the
                // switch's space, so rows line up either way.
                if(object == null || object.envObjectList.size() > 0){
                    envSwitch.setVisibility(View.INVISIBLE);
                }else{
                    envSwitch.setVisibility(View.VISIBLE);
                    // Rows are recycled, so the previous row's listener is detached before
                    // setChecked. Otherwise setting the state would fire that listener and switch
                    // environments for a different entry.
                    envSwitch.setOnCheckedChangeListener(null);
                    // This is an identity check against curEnvObject. It works because the copied
                    // list holds the same element references as the shared list.
                    if(object == DevOnekeySwitchTestEnv.curEnvObject){
                        envSwitch.setChecked(true);
                    }else{
                        envSwitch.setChecked(false);
                    }
                    envSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Checking stores this entry as curEnvObject before saving, so
                            // saveCurEnv sees the new selection. Unchecking switches to the online
                            // URLs rather than to another entry.
                            if (isChecked) {
                                DevOnekeySwitchTestEnv.curEnvObject = object;

                                DevOnekeySwitchTestEnv.saveCurEnv(false);
                            } else {
                                // 转线上
                                DevOnekeySwitchTestEnv.switchOnlineUrl();
                            }
                            // Rebuilding from the full shared list drops any active search filter,
                            // although the search box keeps its text. The redraw also unchecks the
                            // row that was checked before.
                            curEnvObjectList = new ArrayList<>(DevOnekeySwitchTestEnv.envObjectList);
                            notifyDataSetChanged();
                        }
                    });
                }

                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit filters the full shared list, not the current result, so deleting
                // characters widens the results again.
                curEnvObjectList = LocalUrlSearch.searchEnvObject(editable, DevOnekeySwitchTestEnv.envObjectList);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(curEnvObjectList == null){
            return;
        }
        DevOnekeySwitchTestEnv.EnvObject object = DevOnekeySwitchTestEnv.getEnvObjectWithPosition(position, curEnvObjectList);
        if(object == null){
            return;
        }
        // A tap on a group flips isDisplay on the shared element itself, then re-copies the full
        // list, which clears any search filter.
        if(object.envObjectList.size() > 0 ){
            object.isDisplay = !object.isDisplay;
            curEnvObjectList = new ArrayList<>(DevOnekeySwitchTestEnv.envObjectList);
            adapter.notifyDataSetChanged();
        }else{
            Intent intent = new Intent();
            intent.setClass(getActivity(), TestEnvUrlListActivity.class);
            // This key must match the "envId" that TestEnvUrlListFragment reads from its
            // activity's intent.
            intent.putExtra("envId", object.id);
            startActivity(intent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.devmode_testenvurl, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.devmode_testenv_refresh, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.refresh){
            // After the reload starts, the redraw uses a copy taken immediately. That copy may
            // still hold old data until testEnvFinish copies again.
            DevOnekeySwitchTestEnv.refreshTestEnvDataList(this);

            curEnvObjectList = new ArrayList<>(DevOnekeySwitchTestEnv.envObjectList);

            adapter.notifyDataSetChanged();
            return true;
        }else if(item.getItemId() == R.id.scan){
            // A stored "custom_url" overrides the built-in default scanner URI.
            CIPStorageCenter storage = CIPStorageCenter.instance(getActivity(), "mtplatform_oneclick", 2);
            Uri uri = null;
            if(storage.isExist("custom_url")){
                uri = Uri.parse(storage.getString("custom_url", ""));
            }else{
                uri = Uri.parse("exampleapp://www.app.example/scanQRCodeForResult/");
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Limiting the intent to this app's package means only this app's own activities can
            // handle the URI. If none resolves, a toast asks the user to set a scanner.
            intent.setPackage(getActivity().getPackageName());
            if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
                new ToastTip(getActivity(), "没找到对应的扫码器，请设置扫码器", -1).show();
            }else{
                startActivity(intent);
            }
        }else if(item.getItemId() == R.id.custom){
            // The dialog is prefilled with the stored URI. Ok replaces it only when the input is
            // non-empty; empty input keeps the old value and shows a toast.
            CIPStorageCenter storage = CIPStorageCenter.instance(getActivity(), "mtplatform_oneclick", 2);
            final EditText input = new EditText(getActivity());
            if(storage.isExist("custom_url")){
                input.setText(storage.getString("custom_url", ""));
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("输入扫码器url").setView(input)
                    .setNegativeButton("Cancel", null);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String url = input.getText().toString();
                    if(!TextUtils.isEmpty(url)){
                        storage.remove("custom_url");
                        storage.setString("custom_url", url);
                        new ToastTip(getActivity(), "已成功保存输入内容", -1).show();
                    }else{
                        new ToastTip(getActivity(), "输入为空", -1).show();
                    }
                }
            });
            builder.show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unlike switchTestEnvListener, this replaces the list even before the adapter exists, so the
     * copy is ready when onActivityCreated builds the adapter.
     */
    @Override
    public void testEnvFinish() {
        curEnvObjectList = new ArrayList<>(DevOnekeySwitchTestEnv.envObjectList);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}

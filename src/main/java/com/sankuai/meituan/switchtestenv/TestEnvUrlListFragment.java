/*
 * Shows the module URLs of one test environment, chosen by the "envId" extra. Each module's
 * effective URL can be picked from four candidate URLs or edited on a separate screen. Rows come
 * from curEnvUrlObjectList, which starts as the shared DevOnekeySwitchTestEnv.envUrlObjectList and
 * is swapped for a search result as the filter text changes. setOpenEnvObject loads the
 * environment with this fragment as listener, and testEnvUrlFinish redraws with the filter
 * reapplied. Changes go straight onto the shared objects and are saved with saveOpenEnvObject in
 * onPause, except when the pause comes from opening the edit screen.
 */
package com.sankuai.meituan.switchtestenv;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class TestEnvUrlListFragment extends Fragment implements DevOnekeySwitchTestEnv.OpenTestEnvUrlListener{

    BaseAdapter adapter;
    ListView listView;
    EditText editText;
    /**
     * These remember which object and text view launched TestEnvEditUrlActivity, so
     * onActivityResult can write the returned URL back to them. They stay set after the result
     * arrives.
     */
    DevOnekeySwitchTestEnv.EnvUrlObject curEditObject;
    TextView curEditTextView;

    /**
     * Cleared while the edit screen is open so the onPause it causes skips the save;
     * onActivityResult sets it back.
     */
    boolean isSaveOpenEnvObject = true;
    int envId;

    /**
     * Starts as the shared list object itself. Search results replace the reference, and
     * testEnvUrlFinish points it back at the shared list when the filter is empty.
     */
    List<DevOnekeySwitchTestEnv.EnvUrlObject> curEnvUrlObjectList = DevOnekeySwitchTestEnv.envUrlObjectList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); //使OnCreateOptionsMenu 生效
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView)getView().findViewById(R.id.list);
        editText = (EditText) getView().findViewById(R.id.editurl);

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                if(curEnvUrlObjectList == null){
                    return 0;
                }
                return curEnvUrlObjectList.size();
            }

            @Override
            public String getItem(int position) {
                if(curEnvUrlObjectList == null){
                    return "";
                }
                return curEnvUrlObjectList.get(position).moduleName;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup viewGroup) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_devmode_testenvurl, viewGroup, false);
                }
                // A null list or element falls through to the else branch. That blanks every text
                // view, which also clears text left over from a recycled row.
                DevOnekeySwitchTestEnv.EnvUrlObject envUrlObject = null;
                if(curEnvUrlObjectList != null){
                    envUrlObject = curEnvUrlObjectList.get(position);
                }
                if(envUrlObject != null){
                    TextView tv = (TextView)convertView.findViewById(R.id.modulename);
                    tv.setText(envUrlObject.moduleName + ":");

                    final DevOnekeySwitchTestEnv.EnvUrlObject finalObject = envUrlObject;

                    final TextView editUrlTextView = (TextView)convertView.findViewById(R.id.editurl);
                    editUrlTextView.setText(envUrlObject.effectUrl);
                    editUrlTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is cleared before startActivityForResult so the pause
                            // caused by the new screen skips the save. The object and view are
                            // stored so the result can find this row.
                            isSaveOpenEnvObject = false;
                            curEditObject = finalObject;
                            curEditTextView = editUrlTextView;

                            Intent intent = new Intent();
                            intent.setClass(getActivity(), TestEnvEditUrlActivity.class);
                            intent.putExtra("url", finalObject.effectUrl);

                            // Request code 0 is the only code onActivityResult acts on.
                            TestEnvUrlListFragment.this.startActivityForResult(intent, 0);

                        }
                    });

                    // One listener serves all four candidate URL views. Tapping one copies its
                    // displayed text into effectUrl on the shared object and updates the edit
                    // view, so the choice is saved by the next onPause that saves.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(v instanceof TextView){
                                TextView tv = (TextView)v;
                                finalObject.effectUrl = String.valueOf(tv.getText());
                                editUrlTextView.setText(finalObject.effectUrl);
                            }
                        }
                    };

                    TextView envHttpNameView = (TextView)convertView.findViewById(R.id.env_http_name);
                    envHttpNameView.setText(envUrlObject.envName + ":");
                    TextView envHttpUrlView = (TextView)convertView.findViewById(R.id.env_http_url);
                    envHttpUrlView.setOnClickListener(listener);
                    envHttpUrlView.setText(envUrlObject.envHttpUrl);

                    TextView envHttpsNameView = (TextView)convertView.findViewById(R.id.env_https_name);
                    envHttpsNameView.setText(envUrlObject.envName + ":");
                    TextView envHttpsUrlView = (TextView)convertView.findViewById(R.id.env_https_url);
                    envHttpsUrlView.setOnClickListener(listener);
                    envHttpsUrlView.setText(envUrlObject.envHttpsUrl);

                    TextView prodHttpNameView = (TextView)convertView.findViewById(R.id.prod_http_name);
                    prodHttpNameView.setText(envUrlObject.prodName + ":");
                    TextView prodHttpUrlView = (TextView)convertView.findViewById(R.id.prod_http_url);
                    prodHttpUrlView.setOnClickListener(listener);
                    prodHttpUrlView.setText(envUrlObject.prodHttpUrl);

                    TextView prodHttpsNameView = (TextView)convertView.findViewById(R.id.prod_https_name);
                    prodHttpsNameView.setText(envUrlObject.prodName + ":");
                    TextView prodHttpsUrlView = (TextView)convertView.findViewById(R.id.prod_https_url);
                    prodHttpsUrlView.setOnClickListener(listener);
                    prodHttpsUrlView.setText(envUrlObject.prodHttpsUrl);
                }else{
                    ((TextView)convertView.findViewById(R.id.modulename)).setText("");
                    ((TextView)convertView.findViewById(R.id.editurl)).setText("");
                    ((TextView)convertView.findViewById(R.id.env_http_name)).setText("");
                    ((TextView)convertView.findViewById(R.id.env_http_url)).setText("");
                    ((TextView)convertView.findViewById(R.id.env_https_name)).setText("");
                    ((TextView)convertView.findViewById(R.id.env_https_url)).setText("");
                    ((TextView)convertView.findViewById(R.id.prod_http_name)).setText("");
                    ((TextView)convertView.findViewById(R.id.prod_http_url)).setText("");
                    ((TextView)convertView.findViewById(R.id.prod_https_name)).setText("");
                    ((TextView)convertView.findViewById(R.id.prod_https_url)).setText("");
                }
                return convertView;
            }
        };
        listView.setAdapter(adapter);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every keystroke in onTextChanged, each time against the full
                // shared list.
                curEnvUrlObjectList = LocalUrlSearch.search(s, DevOnekeySwitchTestEnv.envUrlObjectList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        // Without extras envId stays 0, and getInt also returns 0 when the key is missing. The
        // refresh menu makes the same setOpenEnvObject call with true instead of false.
        Intent intent = getActivity().getIntent();
        if(intent != null){
            if(intent.getExtras() != null){
                envId = intent.getExtras().getInt("envId");
            }
        }
        DevOnekeySwitchTestEnv.setOpenEnvObject(envId, this, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.devmode_testenvurl, container, false);
    }

    @Override
    public void onPause(){
        super.onPause();
        // Any pause other than one caused by the edit screen persists the open environment, for
        // example finishing the screen or switching apps.
        if(isSaveOpenEnvObject) {
            DevOnekeySwitchTestEnv.saveOpenEnvObject();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        // The flag is reset before the result is checked, so a cancelled edit still lets later
        // pauses save.
        isSaveOpenEnvObject = true;
        // The edit screen returns RESULT_OK with a non-null "newurl" for the change to apply.
        if(requestCode == 0 && resultCode == android.app.Activity.RESULT_OK && intent != null){
            String url = intent.getStringExtra("newurl");
            if(url == null){
                return;
            }
            // The object is written first and then mirrored into the remembered view, so the row
            // shows the new URL without a full redraw.
            if(curEditObject != null){
                curEditObject.effectUrl = url;
                if(curEditTextView != null){
                    curEditTextView.setText(curEditObject.effectUrl);
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.devmode_testenv_refresh, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.refresh) {
            // Reloads with true and redraws at once. If loading then reports back,
            // testEnvUrlFinish redraws again with the filter reapplied.
            DevOnekeySwitchTestEnv.setOpenEnvObject(envId, this, true);
            adapter.notifyDataSetChanged();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void testEnvUrlFinish() {
        // Reapplies the search box text to the freshly loaded shared list, or shows the whole list
        // when the box is empty. For example, with "pay" typed, only matches from the new data
        // appear.
        String searchText = editText.getText().toString();
        if(TextUtils.isEmpty(searchText)){
            curEnvUrlObjectList = DevOnekeySwitchTestEnv.envUrlObjectList;
        }else{
            curEnvUrlObjectList = LocalUrlSearch.search(searchText, DevOnekeySwitchTestEnv.envUrlObjectList);
        }
        adapter.notifyDataSetChanged();
    }
}

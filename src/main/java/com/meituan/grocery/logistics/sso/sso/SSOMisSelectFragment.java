/*
 * Shows the MIS accounts bound to one sign-in as a list inside SsoBridgeActivity and lets the user
 * pick which one to log in with. newInstance converts the SDK's AccountInfo list into parcelable
 * SSOAccountInfo objects and stores them in the arguments bundle. onCreateView reads them back,
 * takes the first entry's mobile number for the header tip, and wires up the list. Picking the
 * account that is already current completes the login directly. Picking another asks the SDK to
 * switch, then on success passes the new MIS name and token to the host activity before completing
 * login.
 */
package com.meituan.grocery.logistics.sso.sso;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ToastUtils;
import com.meituan.grocery.logistics.jservice.sso.SSOAccountInfo;
import com.meituan.grocery.logistics.sso.R;
import com.meituan.grocery.logistics.sso.util.SsoAccountConverter;
import com.meituan.ssologin.ChangeAccountCallback;
import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.entity.AccountInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SSOMisSelectFragment extends Fragment {

    private static final String TAG = "SSOMisSelectFragment";
    /**
     * Bundle key under which newInstance stores the converted account list and onCreateView reads
     * it back.
     */
    private static final String ARGUMENTS_KEY = "key_sso_account_arguments";

    private ListView listView;
    private TextView tipsView;
    private ImageView backView;

    private List<SSOAccountInfo> accountList;
    /**
     * Holds the mobile number of the first account; it is used only to build the masked header
     * tip.
     */
    private String misId;

    public static SSOMisSelectFragment newInstance(List<AccountInfo> accountInfos) {
        List<SSOAccountInfo> arguments = SsoAccountConverter.toSSOAccountInfoList(accountInfos);

        SSOMisSelectFragment fragment = new SSOMisSelectFragment();
        Bundle bundle = new Bundle();
        // putParcelableArrayList takes an ArrayList, so the converted list is cast to one.
        bundle.putParcelableArrayList(ARGUMENTS_KEY, (ArrayList) arguments);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sso_bridge, container, false);

        // Reading from the arguments rather than a field lets the list survive the system
        // recreating the fragment.
        accountList = getArguments().getParcelableArrayList(ARGUMENTS_KEY);
        if (accountList != null && accountList.size() > 0) {
            misId = accountList.get(0).mobile;
        }

        initViews(view);
        return view;
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.lv_sso_mis);
        tipsView = (TextView) view.findViewById(R.id.tv_sso_mis_tips);
        backView = (ImageView) view.findViewById(R.id.iv_sso_mis_back);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();

                // The cast happens only when the host is SsoBridgeActivity, so a detached fragment
                // (null activity) or another host does nothing. The activity's onBackPressed then
                // leaves multi-select and restarts login.
                if (activity != null && activity instanceof SsoBridgeActivity) {
                    ((SsoBridgeActivity) activity).onBackPressed();
                }
            }
        });

        // With no mobile number, the tip keeps the text the layout gives it.
        if (!TextUtils.isEmpty(misId)) {
            tipsView.setText(buildTipsText());
        }

        // The adapter and click handler are attached only when there is at least one account, so
        // the adapter never reads a null list.
        if (accountList != null && accountList.size() > 0) {
            listView.setAdapter(new SelectAdapter());
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // position indexes accountList directly because the adapter uses positions as
                    // item ids.
                    final SSOAccountInfo accountInfo = accountList.get(position);
                    changeAccount(accountInfo);
                }
            });
        }
    }

    private void changeAccount(final SSOAccountInfo account) {
        // A currentAccount value of 1 marks the account the SSO session is already on. No switch
        // request is needed, and login completes with the user data the activity already holds.
        if (account.currentAccount == 1) {
            FragmentActivity activity = getActivity();

            if (activity != null && activity instanceof SsoBridgeActivity) {
                ((SsoBridgeActivity) activity).completeLogin();
            }
            return;
        }

        String appKey = SsoManager.getInstance().getConfig().getAppKey();

        // account.id identifies the target account to the SDK. The result arrives asynchronously,
        // possibly after the fragment is detached, which is why getActivity is checked below.
        SsoManager.getInstance().changeAccount(getActivity(), appKey, account.id, new ChangeAccountCallback() {
            @Override
            public void onSuccess(String result) {
                AppLogger.info(TAG, "sso changeAccount success");
                try {
                    JSONObject data = new JSONObject(result);
                    String token = data.optString("ssoid");

                    FragmentActivity activity = getActivity();

                    // The order matters: updateUserInfo replaces the MIS name and token only when
                    // both are non-empty, and completeLogin then saves and finishes with that
                    // user.
                    if (activity != null && activity instanceof SsoBridgeActivity) {
                        ((SsoBridgeActivity) activity).updateUserInfo(account.account, token);
                        ((SsoBridgeActivity) activity).completeLogin();
                    }
                } catch (Exception e) {
                    AppLogger.error(TAG, "changeAccount onSuccess, notify new accountInfo exception.", e);
                }
            }

            @Override
            public void onError(int code, String msg) {
                AppLogger.info(TAG, "sso changeAccount failed: code: " + code + ", msg: " + msg);
                // On failure the fragment stays on screen, so another account can be picked; the
                // SDK message is shown as a toast.
                ToastUtils.showShort(getActivity(), msg);
            }
        });
    }

    private String buildTipsText() {
        String tips = "";
        try {
            StringBuffer buffer = new StringBuffer();
            // Masks an 11-digit number: 13812345678 becomes +86138****5678 followed by the prompt.
            // A number shorter than 11 characters makes substring throw, and the catch then
            // returns the empty string.
            String mis = buffer.append("+86").append(misId.substring(0, 3)).append("****").append(misId.substring(7, 11))
                    .append(" 绑定了多个账号，请选择登录账号").toString();
            tips = mis;
        } catch (Exception e) {
            AppLogger.error(TAG, "optDesTips exception.", e);
        }

        return tips;
    }

    /**
     * Reads accountList straight from the enclosing fragment, so it is attached only after that
     * list is known to be non-empty.
     */
    class SelectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return accountList.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public SSOAccountInfo getItemAt(int position) {
            return  accountList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            SSOAccountInfo accountInfo = getItemAt(position);

            // Recycled rows are reused as they are; only the account text is replaced.
            if (view == null) {
                view = View.inflate(SSOMisSelectFragment.this.getActivity(), R.layout.item_sso_mis, null);
            }

            TextView textView = (TextView) view.findViewById(R.id.tv_sso_mis);
            textView.setText(accountInfo.account);

            return view;
        }
    }
}

/*
 * Fills one tab of a user home screen with a single profile card (nickname, sex, age) under a
 * header placeholder row, and forwards list scrolling to a shared tab holder. onCreate registers a
 * broadcast receiver for user login, logout and info-update actions and asks UserModule for the
 * current user's info. onDestroy unregisters the receiver. The card shows the logged-in user's
 * details when the host activity reports it is "mine"; otherwise it shows only the shown user's
 * nickname. An info-update broadcast redraws the card from UserModule's current user.
 */
package com.valnofen.AigoPm25Map.activity.user.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.activity.user.UserHomeActivityNew;
import com.valnofen.usermodule.business.UserModule;
import com.valnofen.usermodule.business.dao.SPUserManager;
import com.valnofen.usermodule.business.dao.User;
import com.valnofen.usermodule.business.util.Constant;
import com.velnozo.ln.Ln;

public class UserInfoFragment extends ScrollTabHolderFragment implements
        AbsListView.OnScrollListener {
    private static final String ARG_POSITION = "position";
    private static final String ARG_NICKNAME = "ARG_NICKNAME";
    private static final String ARG_SEX = "ARG_SEX";
    private static final String ARG_AGE = "ARG_AGE";
    private ListView mListView;
    private IssueListViewAdapter mAdapter;
    /**
     * The tab index passed to newInstance; it is passed to the scroll holder so it can tell which
     * tab scrolled.
     */
    private int mPosition;

    public static Fragment newInstance(int position) {
        UserInfoFragment f = new UserInfoFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the fragment has to be created through newInstance.
        mPosition = getArguments().getInt(ARG_POSITION);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the fragment.
        registerUserReceiver();
        // No callback is given, so the card is redrawn only when a user_info_update broadcast
        // arrives.
        UserModule.getInstance().getMineUserInfo(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterUserReceiver();
    }

    private void registerUserReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valnofen.usermodule.login");
        intentFilter.addAction("com.valnofen.usermodule.logout");
        intentFilter.addAction("com.valnofen.usermodule.user_info_update");
        // Only these three actions are delivered to mUserReceiver.
        getActivity().registerReceiver(mUserReceiver, intentFilter);
    }

    private void unRegisterUserReceiver() {
        getActivity().unregisterReceiver(mUserReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, null);

        View loadingView = v.findViewById(R.id.loading);
        // The loading indicator is hidden at once because the single row is drawn from user data
        // already held by UserModule.
        loadingView.setVisibility(View.GONE);

        mListView = (ListView) v.findViewById(R.id.listView);
        View placeHolderView = inflater.inflate(
                R.layout.view_header_placeholder, mListView, false);
        // The placeholder sits at position 0 and reserves the space under the shared tab header;
        // adjustScroll treats position 1 as the first real row.
        mListView.addHeaderView(placeHolderView);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setOnScrollListener(this);
        // The adapter is attached only here, once the host activity exists, because getView casts
        // getActivity() to UserHomeActivityNew.
        mAdapter = new IssueListViewAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // If the list is already scrolled past the placeholder and the header is fully collapsed
        // (scrollHeight 0), the current position is kept.
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }
        // Otherwise row 1 is placed scrollHeight pixels from the top. For example, scrollHeight
        // 120 puts the card's top at 120 px, so it lines up with the header.
        mListView.setSelectionFromTop(1, scrollHeight);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // mScrollTabHolder is inherited and may be unset, in which case scroll events are dropped.
        if (mScrollTabHolder != null)
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount, mPosition);
    }

    private class IssueListViewAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // There is always exactly one row, the profile card. The header placeholder is added
            // separately and is not counted here.
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.user_info_pager, null);
            }

            User user = UserModule.getInstance().getUser();
            TextView infoNickName = (TextView) convertView.findViewById(R.id.tv_issue_info_nickname);
            TextView infoSex = (TextView) convertView.findViewById(R.id.tv_issue_info_gender);
            TextView infoAge = (TextView) convertView.findViewById(R.id.tv_issue_info_age);
            ImageView infoSexImg = (ImageView) convertView.findViewById(R.id.iv_issue_sex);
            // isMine() chooses between the full profile of the logged-in user and a reduced view
            // of another user.
            if (((UserHomeActivityNew) getActivity()).isMine()) {
                infoNickName.setText(user.getNickname());
                // 2 表示女性
                infoSex.setText((user.getSex() == 2) ? "女" : "男");
                infoSexImg.setVisibility(View.VISIBLE);
                infoSexImg.setImageResource((user.getSex() == 2) ? R.drawable.user_gender_female : R.drawable.user_gender_male);
                String loginMode = new SPUserManager(getActivity()).getLoginMode();
                //原生用户和三方用户拉取到的年龄不一致
                if (loginMode.equals(Constant.NATIVE_LOGIN_MODE)) {
                    infoAge.setText("" + user.getAge());
                } else {//三方登录用户
                    if (user.getAge() == 0) {
                        infoAge.setText("--");
                    } else {
                        infoAge.setText("" + user.getAge());
                    }
                }

            } else {
                // For another user, only the nickname is shown; sex and age are replaced by "--"
                // and the gender icon is hidden.
                infoNickName.setText(((UserHomeActivityNew) getActivity()).getShownUser().getNickname());
                infoSex.setText("--");
                infoSexImg.setVisibility(View.GONE);
                infoAge.setText("--");
            }

            return convertView;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    private BroadcastReceiver mUserReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the user_info_update action leads to any work; the other branches do nothing.
            if (intent.getAction().equals("com.valnofen.usermodule.login")) {
            } else if (intent.getAction().equals(
                    "com.valnofen.usermodule.logout")) {
            } else if (intent.getAction().equals(
                    "com.valnofen.usermodule.reset_password")) {

            } else if (intent.getAction().equals(
                    "com.valnofen.usermodule.update_password")) {

            } else if (intent.getAction().equals(
                    "com.valnofen.usermodule.user_info_update")) {
                Ln.d("BroadcastUserInfoUpdate");
                // Redrawing makes getView re-read UserModule's current user, so the card picks up
                // the updated info.
                mAdapter.notifyDataSetChanged();
            }
        }
    };
}

/*
 * Shows the user's coworkers: initData sets the layout, the title and the org name, then requests
 * the MYWORKMATE command once. On the success code the returned list is cast to ManagerInfo and,
 * if non-empty, bound through WorkmateListAdapter. An empty or null list leaves the view without
 * an adapter, and other codes are shown through the presenter. onResume and onPause track the page
 * with Baidu StatService.
 */
package com.talnelin.walkermanager.activity;

import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.ManagerInfo;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.gridview.NoScrollListView;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.activity.adapter.WorkmateListAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的同事
 */
public class MyWorkmateActivity extends FBaseActivity {

    private TextView titleView;
    private TextView codeView;
    private NoScrollListView workmateListView;

    private List<ManagerInfo> workmates=new ArrayList<>();
    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // The layout must be set before the lookups below.
        setContentView(R.layout.activity_myworkmate);


        titleView = (TextView)findViewById(R.id.title_center_tv);
        titleView.setText("我的同事");

        codeView = (TextView) findViewById(R.id.myworkmate_code_tv);
        String name=FApplication.getInstance().dataManager.getOrgName();
        codeView.setText(name);
        workmateListView = (NoScrollListView)findViewById(R.id.myworkmate_lv);

        loadWorkmates();
    }

    private void loadWorkmates(){
        new ApiClient(this).send(3,ApiConfig.ApiCommand.MYWORKMATE.getCode(),null,null,new ResponseCallback(){
            @Override
            public void onSuccess(Object object) {
                CResponseBody response=(CResponseBody) object;
                if(response.getCode().equals(CodeEnum.C1000.getCode())){

                    // Unchecked cast: the body's list is assumed to hold ManagerInfo items for
                    // this command.
                    List<ManagerInfo> list=(List<ManagerInfo>) response.getLst();
                    if(list!=null&&list.size()>0){
                        WorkmateListAdapter adapter=new WorkmateListAdapter(MyWorkmateActivity.this,list);
                        workmateListView.setAdapter(adapter);
                    }
                }else{
                    // Non-success codes reuse onFailure with a null throwable, so the presenter
                    // shows the server code and prompt.
                    onFailure(null,response.getCode(),response.getPrompt());
                }
            }

            @Override
            public void onFailure(Throwable error, int code, String msg) {
                presenter.showError(code,msg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page label must match the one in onPause so the span is paired.
        StatService.onPageStart(this, "我的同事");
    }
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "我的同事");
    }

}

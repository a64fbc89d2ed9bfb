/*
 * Builds the bottom tab bar of the SDK's floating main panel and uses it to drive the embedded web
 * page area. The constructor finds the views and requests the menu list. When the list arrives,
 * onMenuLoaded inflates one tab per item, highlights currentTab, loads that tab's page, then
 * requests info data that toggles the lucky-bag red dot. While tabs are built, handleFloatType may
 * move currentTab and set nextAction from the float session action or a stored float type, so the
 * first page loaded matches how the panel was opened. dotTabIndex links the tab found at build
 * time to later red-dot refreshes.
 */
package com.game.sdk.view.main;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.MenuItem;
import com.game.sdk.callback.ImageLoadCallback;
import com.game.sdk.callback.orther.BottomTagCallBack;
import com.game.sdk.callback.pay.PayCallBack;
import com.game.sdk.domain.ImageTask;
import com.game.sdk.domain.SdkNetCodeData;
import com.game.sdk.floatview.FloatMainView;
import com.game.sdk.main.MainTabListener;
import com.game.sdk.pay.FloatInfoListener;
import com.game.sdk.pay.PayOrderApi;
import com.game.sdk.pay.PaymentParams;
import com.game.sdk.utils.BitmapUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.utils.PublicUtil;
import com.game.sdk.utils.RomUtils;

import java.util.ArrayList;

//底部tab布局
public class SdkMainTabView implements View.OnClickListener,MainTabListener,FloatInfoListener {


    private LinearLayout tabContainer;//tab总容器
    private ImageView rightImage;//右上角关闭按钮
    //用于延迟恢复右上角关闭按钮的点击
    private Handler handler = new Handler();

    private RelativeLayout rightLayout;//右上角关闭按钮
    /**
     * Gates the close action; enableClickDelayed sets it back to true on the handler's thread
     * after a delay.
     */
    private boolean clickEnabled = true;
    private SdkMainWebView mainWebView;//显示webview的主区域
    private ImageView[] tabImages;//存储tab中的图片
    private TextView[] tabTexts;//存储tab中的文字
    private View[] tabViews;//存储tab整体，用来刷新红点

    /**
     * Set by onPayInfoLoaded and read by updateLuckyDot when tabs are built; null until then.
     */
    private PaymentParams floatInfo;//存储info接口数据
    private ArrayList<MenuItem> tabList;//存储tab集合，用于点击时跳转到相应的界面
    private View rootView;
    private Activity activity;
    private FloatMainView floatView;

    /**
     * Stays -1 while no tab URL matches the lucky-bag route, which makes refreshMsgDot return
     * without doing anything.
     */
    private int dotTabIndex=-1;//存储带有红点的tab

    //添加展示的tab，和游戏内的tab展示的位置
    private int currentTab=0;

    /**
     * Sent once in the next page URL and then cleared by loadTabPage.
     */
    private String nextAction="";

    /**
     * initView must run before loadBottomTab, because the menu callback uses tabContainer and
     * mainWebView.
     */
    public SdkMainTabView(View view, Activity activity,FloatMainView floatView) {
        this.rootView=view;
        this.activity=activity;
        this.floatView=floatView;

        // 初始化视图和点击事件
        initView();
        // 从网络加载底部tab列表数据
        Logger.msg("请求底部tab");
        loadBottomTab();
    }

    //初始化控件
    private void initView(){
        // 获取底部容器控件
        tabContainer = rootView.findViewById(MResource.getIdByName(activity, "id", "tab_lin"));
        // 获取右上角关闭按钮控件
        rightImage = rootView.findViewById(MResource.getIdByName(activity, "id", "right_img"));
        // 获取右上角关闭按钮控件
        rightLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "right_rel"));
        // 获取显示webview的主区域
        mainWebView=rootView.findViewById(MResource.getIdByName(activity,"id","mainWebView"));
        // 设置右上角控件点击事件
        rightImage.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The close icon and its surrounding layout share one close behaviour.
        if(v.getId() == rightImage.getId()||v.getId() == rightLayout.getId()){
            //右上角关闭按钮点击
            Logger.msg("准备"+clickEnabled);
            if(clickEnabled){
                PublicUtil.hideSoftInput(activity, rightImage);//隐藏输入法
                //关闭悬浮窗界面显示
                floatView.dismiss();
                //webview销毁
                YTSDKManager.destroyWebView(mainWebView,"");
            }
        }
    }

    // 延迟一段时间后恢复可点击
    private void enableClickDelayed(long delayMillis) {
        // 使用 Handler 在延迟后启用点击
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickEnabled = true;
            }
        }, delayMillis);
    }

    /*
     * 功能：加载底部tab数据
     * */
    private void loadBottomTab(){
        BottomTagCallBack bottomTagCallBack = new BottomTagCallBack(activity);
        // The tag marks this callback as the bottom-tab request for BottomTagCallBack.
        bottomTagCallBack.setTag(BottomTagCallBack.BOTTOM_TAG);
        //设置数据结果回调监听
        bottomTagCallBack.setListener(this);
        //调用接口获取底部数据
        SdkNetCodeData.indexBottomTab(activity, bottomTagCallBack);
    }
    //请求底部tab数据成功
    @Override
    public void onMenuLoaded(ArrayList<MenuItem> items) {
        // A null list builds nothing, so tabImages stays null and later refreshes find no tabs.
        if(items!=null){
            tabList=items;
            //创建tab布局，包括图片文字控件
            buildTabs(items);
            //刷新当前选中的tab
            updateTabStates(currentTab);
            //加载当前tab的页面
            loadTabPage(items,currentTab);
            // The info request is sent after buildTabs so that dotTabIndex is already known when
            // the red-dot result arrives.
            loadFloatInfo(activity);
        }
    }

    //创建界面tab控件
    private void buildTabs(final ArrayList<MenuItem> items){

        // 动态创建图片列表
        tabImages = new ImageView[items.size()];
        // 动态创建文字列表
        tabTexts = new TextView[items.size()];
        // 动态创建tab列表，存储tab信息，用来刷新红点
        tabViews = new View[items.size()];

        // 遍历菜单项数据，创建底部tab布局
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = items.get(i);
            LinearLayout.LayoutParams params;
            View tabView;
            //获取tab的布局对象，判断是横屏还是竖屏，初始化tab的weight
            if(YTSDKManager.getInstance(activity).getScreenView()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){//竖屏
                tabView= LayoutInflater.from(activity).inflate(MResource.getIdByName(activity,"layout","sdk_main_tablayout_portrait"),null);
                // Portrait uses width 0 with weight 1, so tabs share a row equally. Landscape uses
                // height 0 with weight 1 to share a column instead.
                params=new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,1);
            }else{//横屏
                tabView= LayoutInflater.from(activity).inflate(MResource.getIdByName(activity,"layout","sdk_main_tablayout_landscape"),null);
                params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,1);
            }
            //tab外层容器控件
            RelativeLayout tabRlayout = tabView.findViewById(MResource.getIdByName(activity,"id","rl_tab"));
            //tab图片对象
            ImageView tabImage=tabView.findViewById(MResource.getIdByName(activity,"id","im_img"));
            //tab文字对象
            TextView tabText=tabView.findViewById(MResource.getIdByName(activity,"id","tv_info"));
            //红点提示标签
            final TextView tvMsgDot=tabView.findViewById(MResource.getIdByName(activity,"id","msg_dot"));
            //给tab文字设置值
            tabText.setText(item.getTitle());
            //给tab文字设置tag，标识为哪一个tab文字
            tabText.setTag(item.getTitle());
            /*
            彩金判断是否展示拆红包
            * */
            updateLuckyDot(item,tvMsgDot,i);
            /*
                处理点击跳图
            * */
            handleFloatType(item,i);

            //存储tab图片对象
            tabImages[i]=tabImage;
            //存储tab文字对象
            tabTexts[i]=tabText;
            //存储tab整体对象
            tabViews[i] = tabView;

            // A final copy of the loop index is kept so each click listener remembers its own tab.
            final int index=i;
            //设置tab的点击监听
            tabRlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //加载选中URL
                    currentTab=index;
                    // currentTab is set first so refreshTab later reloads the clicked tab rather
                    // than the starting one.
                    updateTabStates(index);
                    loadTabPage(items,index);
                }
            });
            //将tab控件添加到tab容器中
            tabContainer.addView(tabView,params);
        }
    }

    //加载选中的某个tab页面
    private void loadTabPage(ArrayList<MenuItem> items, int index) {
        Logger.msg("加载网页"+index);
        // An index past the end of the list is ignored without error.
        if(items==null||items.size()<=index){
            return ;
        }
        MenuItem item= items.get(index);
        if(item==null){
            return ;
        }
        if(mainWebView==null){
            return ;
        }
        String encodedMemId="";
        if(YTAppService.userInfo!=null&&!TextUtils.isEmpty(YTAppService.userInfo.mem_id)){
            // mem_id is sent Base64-encoded with NO_WRAP so no line break ends up inside the query
            // string.
            encodedMemId=Base64.encodeToString(YTAppService.userInfo.mem_id.getBytes(), Base64.NO_WRAP);
        }
        mainWebView.setVisibility(View.VISIBLE);

        StringBuilder urlSb=new StringBuilder();
        urlSb.append(item.getUrl());
        // The query always starts with "?" after the item URL, e.g. "<item
        // url>?gameId=<appId>&versioncode=<sdkVersion>|||<version>&deviceId=<uuid>|||<imei>&...".
        urlSb.append("?");
        //游戏id
        urlSb.append("gameId=").append(YTAppService.appId);
        //渠道号+app版本号
        urlSb.append("&").append("versioncode=").append(YTAppService.sdkVersion+"|||"+YTAppService.version);
        //设备id
        urlSb.append("&").append("deviceId=").append(RomUtils.getDeviceId("uuid")+"|||"+RomUtils.getDeviceId("imei"));
        urlSb.append("&").append("agentgame=").append(YTAppService.agentGame);
        // 横竖屏状态
        urlSb.append("&").append("screenView=").append(YTSDKManager.getInstance(activity).getScreenView());
        // 跳转到指定tab并自动执行指定功能
        urlSb.append("&").append("nextAction=").append(nextAction);
        // Clearing here means later tab clicks and refreshTab calls do not repeat the action.
        nextAction="";//只在第一次加载时执行
        //用户id
        urlSb.append("&").append("mid=").append(encodedMemId);
        // 固定传open
        urlSb.append("&").append("openOnlineCustomer=open");
        String url=urlSb.toString();
        Logger.msg(url);
        // setUrl chooses the cache mode, syncs the session cookie and then loads the URL.
        mainWebView.setUrl(url);
    }

    //根据选中index刷新tab选中与未选中状态，一般由点击tab触发
    private void updateTabStates(int selectedIndex){

        //根据代码循环tab,设置每一个tab的状态
        for(int i=0;i<tabImages.length;i++){
            // This relies on tabList and tabImages having the same length, which holds only after
            // buildTabs has run for the same list.
            MenuItem item=tabList.get(i);
            ImageView tabImage=tabImages[i];
            TextView tabText=tabTexts[i];

            //根据index判断哪一项是要选中的项
            if(tabImage==tabImages[selectedIndex]){//选中
                // Icons load asynchronously, so the old icon stays until the callback sets the new
                // drawable.
                loadTabImage(activity,item.getSelectedIcon(),tabImage);
                tabText.setTextColor(activity.getResources().getColor(MResource.getIdByName(activity,"color","color3737")));
            }
            else{//未选中
                loadTabImage(activity,item.getNormalIcon(),tabImage);
                tabText.setTextColor(activity.getResources().getColor(MResource.getIdByName(activity,"color","color9494")));
            }

        }
    }
    //获取图片，设置给图片控件
    private void loadTabImage(final Activity activity,final String imageUrl,final ImageView tabImage){

        ImageTask.loadImage(activity, imageUrl, new ImageLoadCallback() {
            @Override
            public void loadStart() {

            }

            @Override
            public void loadFinish(Bitmap bitmap) {
                // A null bitmap or a failed drawable conversion leaves the tab's current image
                // unchanged.
                if(activity!=null&&bitmap!=null){

                    BitmapDrawable drawable = BitmapUtil.bitmapTOdrawab(activity.getApplicationContext(), bitmap);
                    if (tabImage != null && drawable != null) {
                        tabImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        tabImage.setImageDrawable(drawable);
                    }
                }
            }
        });

    }

    /*
   * 处理点击浮点跳进不同的tab
   * */
    private void handleFloatType(MenuItem item,int i){
        // Without a float view, currentTab stays at its default of 0.
        if(floatView==null){
            return;
        }
        // A session action of OpenVip, OpenLuckybag or OpenRedPacket returns here without reading
        // the stored type. For example, with action OpenLuckybag and items [home, luckybagIndex],
        // i=0 changes nothing and i=1 sets currentTab=1. Any other action falls through to the
        // stored preference.
        if(floatView.sdkSession!=null){
            String floatType=floatView.sdkSession.getAction();//渠道浮点的类型
            //点击底部贵族跳进贵族
            if(!TextUtils.isEmpty(floatType)&&floatType.equals("OpenVip")){
                // OpenVip forces tab 0 for every item and carries the action into the first URL
                // through nextAction.
                currentTab=0;
                nextAction=floatType;
                return;
            }
            //点击底部红利跳进红利
            if(!TextUtils.isEmpty(floatType)&&floatType.equals("OpenLuckybag")){
                if(!TextUtils.isEmpty(item.getUrl())&&item.getUrl().contains("public/dist/index.html#/luckybagIndex")){
                    currentTab=i;
                    nextAction="";
                }
                return;
            }
            //点击底部红包跳进红包
            if(!TextUtils.isEmpty(floatType)&&floatType.equals("OpenRedPacket")){
                if(!TextUtils.isEmpty(item.getUrl())&&item.getUrl().contains("public/dist/index.html#/redpacketIndex")){
                    currentTab=i;
                    nextAction="";
                }
                return;
            }
        }
        //根据本地保存的浮点类型，处理点击浮点跳进相应的页面
        String floatType=PreferencesUtil.readFloatType(activity);
        //点击底部彩金跳进彩金
        if("luckybag".equals(floatType)&&!TextUtils.isEmpty(item.getUrl())&&item.getUrl().contains("public/dist/index.html#/luckybagIndex")){
            // The stored type is checked only when no session action has already returned; the
            // last matching item wins.
            currentTab=i;
            return;
        }
        //点击底部红包跳进红包
        if("redpack".equals(floatType)&&!TextUtils.isEmpty(item.getUrl())&&item.getUrl().contains("public/dist/index.html#/redpacketIndex")){
            currentTab=i;
            return;
        }
    }
    @Override
    public void onPayInfoLoaded(PaymentParams params){
        // Keeps the info for updateLuckyDot in case tabs are built later, then refreshes the dot
        // right away.
        floatInfo=params;
        Logger.msg("info接口请求成功,刷新红点");
        refreshMsgDot(params);
    }

    @Override
    public void onPayInfoError(String errMsg){
        Logger.msg("info接口请求失败");
    }

    private void refreshMsgDot(PaymentParams paramsBean){
        // Returns if tabs are not built, no lucky-bag tab exists, or the stored index falls
        // outside tabViews.
        if(tabViews==null||dotTabIndex<=-1||tabViews.length<=dotTabIndex||tabViews[dotTabIndex]==null){
            //数据未加载或tab不带有红点
            return;
        }
        View dotView=tabViews[dotTabIndex];

        TextView tvMsgDot=dotView.findViewById(MResource.getIdByName(activity,"id","msg_dot"));
        if(tvMsgDot==null){
            return ;
        }
        // A count of 0 or less hides the dot with INVISIBLE, which keeps its layout space.
        if(paramsBean.getLuckyBagCardCount() <= 0){
            tvMsgDot.setVisibility(View.INVISIBLE);
        }else{
            tvMsgDot.setVisibility(View.VISIBLE);
        }
    }
    /*
    * 彩金判断是否展示拆红包
    * */
    private void updateLuckyDot(MenuItem item,TextView tvMsgDot,int i){
        // This route includes a leading "/". If several tabs match, the last one becomes
        // dotTabIndex.
        if(!TextUtils.isEmpty(item.getUrl())&&item.getUrl().contains("/public/dist/index.html#/luckybagIndex")){
            dotTabIndex=i;
            // If info is present but the count is 0, the dot keeps whatever visibility the layout
            // inflated.
            if(floatInfo!=null){
                if(floatInfo.getLuckyBagCardCount()>0){
                    tvMsgDot.setVisibility(View.VISIBLE);
                }
            }else{
                tvMsgDot.setVisibility(View.INVISIBLE);
            }
        }
    }

    /*
    * 请求float数据
    * */
    public void loadFloatInfo(Activity activity) {

        PayCallBack payCallBack = new PayCallBack(activity, null);
        payCallBack.setTag("floatMainView");
        // This listener only refreshes the dot. It does not update floatInfo, and it ignores
        // errors.
        payCallBack.setPayCallback(new FloatInfoListener() {
            @Override
            public void onPayInfoLoaded(PaymentParams params) {
                if(params==null){
                    return ;
                }
                refreshMsgDot(params);
            }

            @Override
            public void onPayInfoError(String errMsg) {

            }
        });
        PayOrderApi.fetchPublicInfo(activity, "public", payCallBack);
    }

    public void onFloatBack(){
        // Every link in the chain must be present; otherwise the game is not notified.
        if(floatView==null||floatView.sdkSession==null||TextUtils.isEmpty(floatView.sdkSession.getAction())||floatView.sdkSession.getViewFloatCallback()==null){
            return;
        }
        // Only the OpenVip and OpenLuckybag actions notify the game; OpenRedPacket does not.
        if(floatView.sdkSession.getAction().equals("OpenVip")||floatView.sdkSession.getAction().equals("OpenLuckybag")){
            floatView.sdkSession.getViewFloatCallback().viewFloatBack();//通知游戏浮点刷新情况
        }
    }

    //刷新当前tab
    public void refreshTab(int currentTab){
        // The parameter hides the field. The page reloads without changing tab highlighting or
        // currentTab.
        if(tabList!=null&&tabList.size()>currentTab){
            Logger.msg("浮点刷新第"+currentTab+"item");
            loadTabPage(tabList,currentTab);
        }
    }

}

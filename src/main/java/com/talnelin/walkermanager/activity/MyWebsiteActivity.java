/*
 * Shows the signed-in user's outlet screen: initData inflates the layout, fills both title bars
 * and the header from dataManager, then sends one statistics request. A successful response fills
 * the count labels, adds one pair of bars to each side and hands the daily list to the area chart.
 * Tapping the avatar opens a dialog for gallery, camera or a large view. Gallery and camera
 * results both pass through UCrop into photoDir/head.jpg, are rewritten as JPEG and uploaded, and
 * a returned URL updates the stored picture address and the avatar. onResume and onPause bracket a
 * Baidu StatService page span.
 */
package com.talnelin.walkermanager.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.common.resp.DayBothResp;
import com.cyrafen.sdk.common.resp.StatisticResp;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CResponseBody;
import com.squareup.picasso.Picasso;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.log.Logger;
import com.yalantis.ucrop.UCrop;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.activity.request.ResponseHandler;
import com.talnelin.walkermanager.util.AppUtils;
import com.talnelin.walkermanager.util.BitmapUtils;
import com.talnelin.walkermanager.util.DateUtils;
import com.talnelin.walkermanager.view.AreaChartView;
import com.talnelin.walkermanager.view.HistogramView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 我的网点
 */
public class MyWebsiteActivity extends FBaseActivity {


    private RelativeLayout titleLayout; // 标题栏
    private TextView titleTextView; // 标题
    private ImageButton settingButton; //设置

    private LinearLayout contentLayout;
    private LinearLayout noNetLayout;   // 无网络
    private View failTitleLayout;        // 无网络标题
    private ImageButton failSettingButton;

    private ImageView courierIcon; // 快递员头像
    private TextView websiteNameView;
    private TextView receiveSumView; // 收件总数
    private TextView sendSumView; // 派件总数
    private TextView websiteNameText; // 网点名称
    private TextView dateView; //  显示时间
    private TextView receiveNumView; // 收件数量
    private TextView sendNumView; // 派件数量
    /**
     * Holds the collect pair of bars; each successful statistics load appends one more row here
     * through addHistogram.
     */
    private LinearLayout leftLayout;
    /**
     * Holds the delivery pair of bars, filled the same way as leftLayout.
     */
    private LinearLayout rightLayout;

    /**
     * Receives the daily list from the statistics response; releasing a touch on it opens
     * MyRecordActivity.
     */
    private AreaChartView chartView;

    /**
     * Resolved once, when the class loads, from the application instance; head.jpg inside it is
     * the camera output, the crop destination and the upload source.
     */
    private static String photoDir = AppUtils.getAppDirectory(FApplication.getInstance());


    @Override
    protected void initViews() {

    }

    /**
     * The content view is set here rather than in the empty initViews, so every findViewById call
     * must come after it; initListeners dereferences settingButton, chartView and courierIcon, so
     * it depends on these assignments having run.
     */
    @Override
    protected void initData() {
        setContentView(R.layout.activity_mywebsite);

        // 标题栏
        titleLayout = (RelativeLayout) findViewById(R.id.title_main_rl);
        titleLayout.setBackgroundColor(Color.TRANSPARENT);
        titleTextView = (TextView) findViewById(R.id.title_center_tv);
        settingButton = (ImageButton) findViewById(R.id.title_right_ib);
        titleTextView.setText("我的网点");
        settingButton.setVisibility(View.VISIBLE);
        settingButton.setImageResource(R.drawable.icon_myto_setting);

        contentLayout = (LinearLayout) findViewById(R.id.mywebsite_content_ll);
        // 无网络
        noNetLayout = (LinearLayout) findViewById(R.id.fail_nonet_ll);
        failTitleLayout = findViewById(R.id.fail_nonettitle_ll);
        failTitleLayout.setVisibility(View.VISIBLE);
        // Reassigns titleTextView to the no-network bar's title, so afterwards the field no longer
        // points at the main title, whose text was already set above.
        titleTextView = (TextView) failTitleLayout.findViewById(R.id.title_center_tv);
        failSettingButton = (ImageButton) failTitleLayout.findViewById(R.id.title_right_ib);
        titleTextView.setText("我的网点");
        failSettingButton.setVisibility(View.VISIBLE);
        failSettingButton.setImageResource(R.drawable.icon_myto_setting);

        //顶部
        courierIcon = (ImageView) findViewById(R.id.iv_courierIcon);
        websiteNameView = (TextView) findViewById(R.id.websiteName_tv);
        receiveSumView = (TextView) findViewById(R.id.tv_receiveSum);
        sendSumView = (TextView) findViewById(R.id.tv_sendSum);
        // 中间
        websiteNameText = (TextView) findViewById(R.id.websiteName_name_tv);
        dateView = (TextView) findViewById(R.id.tv_date);
        receiveNumView = (TextView) findViewById(R.id.tv_receiveNum);
        sendNumView = (TextView) findViewById(R.id.tv_sendNum);

        leftLayout = (LinearLayout) findViewById(R.id.left_layout2);
        rightLayout = (LinearLayout) findViewById(R.id.right_layout2);

        // 图表
        chartView = (AreaChartView) findViewById(R.id.areaChartView);

        String date = buildDateRange();
        if (!CommonUtils.isEmpty(date)) {
            dateView.setText(date);
        }
        // The org name goes to the top header, the nickname to the middle block; an empty nickname
        // clears that label.
        String courierName = FApplication.getInstance().dataManager.getOrgName();
        websiteNameView.setText(courierName);
        String name = FApplication.getInstance().dataManager.getNickname();
        if (!CommonUtils.isEmpty(name)) {
            websiteNameText.setText(name);
        } else {
            websiteNameText.setText("");
        }
        //设置头像
        String url = FApplication.getInstance().dataManager.getHeadPic();
        // The avatar is only requested for a non-empty URL; otherwise the layout's own image
        // stays; the same placeholder covers loading and errors.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(this).load(url).placeholder(R.drawable.normal_courier_icon).error(R.drawable.normal_courier_icon).into(courierIcon);
        }

        loadStatistics();
    }

    /**
     * 创建日期范围
     */
    private String buildDateRange() {
        // Builds a range from the first of the month to yesterday; for example on March 15
        // yesterday is 03月14日, setting day 1 gives 03月01日, result "03月01日-03月14日"; on April 1
        // yesterday is March 31, giving "03月01日-03月31日".
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        String endDate = DateUtils.formatDate(calendar.getTime(), "MM月dd日");
        calendar.add(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String startDate = DateUtils.formatDate(calendar.getTime(), "MM月dd日");
        return startDate + "-" + endDate;
    }

    /**
     * Sends the MYSHOP command with type 3 and no parameters; a non-null result only updates
     * labels whose values are non-null, so the layout defaults remain for missing fields.
     */
    private void loadStatistics() {

        new ApiClient(this).send(3, ApiConfig.ApiCommand.MYSHOP.getCode(), null, null, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                CResponseBody response = (CResponseBody) object;
                if (response.getCode().equals(CodeEnum.C1000.getCode())) {
                    StatisticResp resp = (StatisticResp) response.getObj();
                    if (resp != null) {
                        // 收派件数
                        if (resp.getCollectCount() != null) {
                            // The totals carry a text prefix, while the m-prefixed counts below
                            // are shown bare and also feed the bars.
                            receiveSumView.setText("收件 " + resp.getCollectCount());
                        }
                        if (resp.getDeliveryCount() != null) {
                            sendSumView.setText("派件 " + resp.getDeliveryCount());
                        }
                        // 收件
                        if (resp.getmCollectCount() != null) {
                            receiveNumView.setText(resp.getmCollectCount() + "");
                        }
                        // 派件
                        if (resp.getmDeliveryCount() != null) {
                            sendNumView.setText(resp.getmDeliveryCount() + "");
                        }

                        // Bars and chart are only updated for a success code with a non-null body.
                        updateHistogramBars(resp);

                        updateChart(resp);
                    }
                } else {
                    // Any other code is routed through the same onFailure with a null throwable,
                    // so the presenter shows the server code and prompt.
                    onFailure(null, response.getCode(), response.getPrompt());
                }
            }

            @Override
            public void onFailure(Throwable error, int code, String msg) {
                presenter.showError(code, msg);
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyWebsiteActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });

        // Lifting a finger on the chart opens the same record screen as clickSkipRecord.
        chartView.setOnMyClickListener(new AreaChartView.OnChartClickListener() {
            @Override
            public void onTouchUp() {
                Intent intent = new Intent(MyWebsiteActivity.this, MyRecordActivity.class);
                startActivity(intent);
            }
        });

        courierIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhotoDialog();
            }
        });

    }

    /**
     * Request code 1 is the gallery and 2 is the camera; onActivityResult matches on these
     * numbers. Every option dismisses the dialog.
     */
    private void showPhotoDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(MyWebsiteActivity.this).create();
        View view = View.inflate(MyWebsiteActivity.this, R.layout.dialog_select_photos, null);
        TextView tvGallery = (TextView) view.findViewById(R.id.tv_select_gallery);
        TextView tvTakePhoto = (TextView) view.findViewById(R.id.tv_select_camera);
        TextView tvBigPic = (TextView) view.findViewById(R.id.tv_select_bigpic);
        // 选择相册
        tvGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent, 1);
                dialog.dismiss();
            }
        });
        // 选择拍照
        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full image straight to head.jpg through a file Uri, which
                // case 2 of onActivityResult reads back.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoDir, "head.jpg")));
                startActivityForResult(intent, 2);
                dialog.dismiss();
            }
        });
        // 查看大图
        tvBigPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the stored address at click time, so a just-uploaded avatar is shown; it
                // is passed under the key "urlkey".
                String url = FApplication.getInstance().dataManager.getHeadPic();
                Intent intent = new Intent(MyWebsiteActivity.this, LookBigPicActivity.class);
                intent.putExtra("urlkey", url);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        // The custom view is set on the window after show(), replacing the dialog's default
        // content.
        dialog.show();
        dialog.getWindow().setContentView(view);
    }


    /**
     * Three stages: pick or capture, then square crop into head.jpg, then decode, shrink, rewrite
     * and upload. A non-OK result at any stage ends the flow silently, and super is called for
     * every request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:   // 相册
                if (resultCode == RESULT_OK) {
                    Uri sourceUri = Uri.fromFile(new File(photoDir, "head.jpg"));
                    // The picked image's Uri is the crop source, and the crop overwrites head.jpg.
                    UCrop uCrop = UCrop.of(data.getData(), sourceUri);
                    uCrop = uCrop.withAspectRatio(1, 1);
                    uCrop.start(this);
                }
                break;
            case 2: // 拍照
                if (resultCode == RESULT_OK) {
                    File temp = new File(photoDir + File.separator + "head.jpg");
                    Uri sourceUri = Uri.fromFile(new File(photoDir, "head.jpg"));
                    // Source and destination are the same head.jpg, so the crop replaces the
                    // camera's file.
                    UCrop uCrop = UCrop.of(Uri.fromFile(temp), sourceUri);
                    uCrop = uCrop.withAspectRatio(1, 1);
                    uCrop.start(this);
                }
                break;
            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {  // 裁剪成功
                    Uri uri = UCrop.getOutput(data);
                    if (uri != null) {
                        Bitmap bmp;
                        try {
                            // Decodes the crop, then passes it through scaleToFit and
                            // compressToSize with 50 before overwriting head.jpg as JPEG at
                            // quality 100.
                            bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            bmp = BitmapUtils.scaleToFit(bmp, 50);
                            bmp = BitmapUtils.compressToSize(bmp, 50);
                            File file = new File(photoDir + File.separator + "head.jpg");
                            Logger.info("图片裁剪" + "-" + photoDir);
                            // 保存文件
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                            try {
                                bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                bos.flush();
                            } finally {
                                // The finally block closes the stream even when compress or flush
                                // throws; the IOException then reaches the outer catch.
                                bos.close();
                            }
                            // 清除缓存
                            bmp.recycle();
                            // 上传头像
                            uploadHeadPic(file);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A decode or write failure shows code 10000 with the C1069 text, and
                            // no upload happens.
                            new ResponseHandler(this).showError(10000, CodeEnum.C1069.getDesc());
                        }
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传头像
     */
    private void uploadHeadPic(final File file) {
        // A null file does nothing. Uploads with type 3 to the postHeadPic path.
        if (file != null) {
            new ApiClient(this).upload(3, "uploadHeadPic/postHeadPic", file, null, new ResponseCallback() {
                @Override
                public void onSuccess(Object o) {
                    CResponseBody response = (CResponseBody) o;
                    if (response != null && response.getCode().equals(CodeEnum.C1000.getCode())) {
                        Map<String, Object> m = response.getExtMap();
                        // The new picture address is read from the extension map under
                        // "commonParam"; an empty value is treated as a failure.
                        String url = (String) m.get("commonParam");
                        if (!CommonUtils.isEmpty(url)) {
                            FApplication.getInstance().dataManager.setHeadPic(url);
                            //设置头像
                            Picasso.with(MyWebsiteActivity.this).load(url).placeholder(R.drawable.normal_courier_icon)
                                    .error(R.drawable.normal_courier_icon).into(courierIcon);
                            Logger.info("MainHelper_post_12头像上传成功");
                        } else {
                            onFailure(null, 10000, CodeEnum.C1069.getDesc());
                        }
                        // The temporary file is removed after a success code. If the URL was
                        // empty, onFailure has already deleted it, and the exists check skips a
                        // second delete.
                        if (file.exists()) {
                            file.delete();
                        }
                    } else if (response != null && response.getCode().equals(CodeEnum.C1033.getCode())) {
                        // Code C1033 is handed to ResponseHandler first, then reported with its
                        // code and a null message.
                        new ResponseHandler(MyWebsiteActivity.this).handleResponse(response);
                        onFailure(null, response.getCode(), null);
                    } else if (response == null) {
                        onFailure(null, 10000, CodeEnum.C1069.getDesc());
                    } else {
                        onFailure(null, response.getCode(), response.getPrompt());
                    }
                }

                @Override
                public void onFailure(Throwable error, int code, String msg) {
                    Logger.info("MainHelper_post--12头像上传--"+msg);
                    new ResponseHandler(MyWebsiteActivity.this).showError(code, msg);
                    // Every failure path also deletes head.jpg, so a retry starts from a fresh
                    // crop.
                    if (file.exists()) {
                        file.delete();
                    }
                }
            });
        }

    }


    /**
     * 跳转到更多记录界面
     */
    public void clickSkipRecord(View view) {
        Intent intent = new Intent(this, MyRecordActivity.class);
        startActivity(intent);
    }

    // 更新收派件数
    private void updateHistogramBars(StatisticResp resp) {
        // Scales the four counts against the largest of them. For example, 40, 20, 80 and 50 sort
        // to a maximum of 80, giving 0.5, 0.25, 1.0 and 0.625. Null counts become 0.
        double collect = 0;
        double collectAvg = 0;
        double delivery = 0;
        double deliveryAvg = 0;

        if (resp != null) {
            collect = resp.getmCollectCount() == null ? 0 : resp.getmCollectCount();
            collectAvg = resp.getmCollectAvgCount() == null ? 0 : resp.getmCollectAvgCount();
            delivery = resp.getmDeliveryCount() == null ? 0 : resp.getmDeliveryCount();
            deliveryAvg = resp.getmDeliveryAvgCount() == null ? 0 : resp.getmDeliveryAvgCount();
        }

        double arr[] = {collect, collectAvg, delivery, deliveryAvg};
        Arrays.sort(arr);
        // The zero guard keeps an all-zero response at 0 instead of 0/0, which would give NaN.
        collect = collect == 0 ? 0 : (collect / arr[3]);
        collectAvg = collectAvg == 0 ? 0 : (collectAvg / arr[3]);
        delivery = delivery == 0 ? 0 : (delivery / arr[3]);
        deliveryAvg = deliveryAvg == 0 ? 0 : (deliveryAvg / arr[3]);

        // The collect pair goes to the left column, the delivery pair to the right.
        addHistogram(leftLayout, collect, collectAvg);
        addHistogram(rightLayout, delivery, deliveryAvg);
    }

    /**
     * Inflates one row with two vertical bars, orange for the value and yellow for the average,
     * both at anim rate 4, and appends it at full width.
     */
    private void addHistogram(LinearLayout layout, double value, double average) {
        View v = LayoutInflater.from(this).inflate(R.layout.mywebsite_histogramview, null);
        HistogramView valueBar = (HistogramView) v.findViewById(R.id.hv1);
        HistogramView averageBar = (HistogramView) v.findViewById(R.id.hv2);
        valueBar.setProgress(value);
        valueBar.setRateBackgroundColor("#F26122");
        valueBar.setOrientation(HistogramView.VERTICAL);
        valueBar.setAnimRate(4);

        averageBar.setProgress(average);
        averageBar.setRateBackgroundColor("#FAD04A");
        averageBar.setOrientation(HistogramView.VERTICAL);
        averageBar.setAnimRate(4);
        layout.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void updateChart(StatisticResp resp){
        List<Float> yList = new ArrayList<>();
        if (resp != null) {
            List<DayBothResp> dayBothList = resp.getDayBothList();
            // The list is passed as returned, including null; a null response leaves the chart
            // untouched.
            chartView.setDataset(dayBothList);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page-start label must match the one in onPause for Baidu StatService to pair the
        // span.
        StatService.onPageStart(this, "我的网点");
    }
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "我的网点");
    }
}

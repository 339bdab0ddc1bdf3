/*
 * Shows how a college's international students are spread across nations, as a pie chart plus a
 * list. initView reads the "college_id" extra and calls loadDistribution. Its callback parses the
 * reply with fastjson into MDistribute. With a zero code the data feeds buildPieData, then
 * configureChart and the list adapter, and the scroll view is revealed; any other code only shows
 * the server message as a toast. The loading and error views form a small cycle: onRequestFinished
 * hides the loading view, a failure shows the error view, and tapping the error view restores
 * loading and sends the same request again.
 */
package com.cylazo.superoffer.module.university;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.adapter.StudentLocationAdapter;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.CollegeApi;
import com.cylazo.superoffer.model.MDistribute;
import com.cylazo.superoffer.view.MyListView;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_studentlocation)
public class UniversityStudentLocationActivity extends BaseActivity {

    @ViewInject(R.id.studentlocation_chart)
    private PieChart chart;
    @ViewInject(R.id.studentlocation_listview)
    private MyListView listView;
    @ViewInject(R.id.studentlocation_scrollview)
    private ScrollView scrollView;
    @ViewInject(R.id.studentlocation_msg)
    private TextView msgText;
    /**
     * Hidden by onRequestFinished and made visible again by a retry tap on the error view.
     */
    @ViewInject(R.id.studentlocation_loading)
    private View loadingView;
    @ViewInject(R.id.studentlocation_load_error)
    private View loadErrorView;

    /**
     * Returns null when the bean, its list or the list is empty, and configureChart then receives
     * null data. Otherwise each nation becomes one entry: its value is the student count, its
     * label is the nation name and its data object is its list index. All entries go into a single
     * unlabeled data set coloured from the piechrt_colors array, with values drawn as white
     * 8f-size percentages.
     */
    private PieData buildPieData(MDistribute.DataBean data){
        if(data == null || data.distribute == null || data.distribute.size() == 0){
            return null;
        }

        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        int[] col = getResources().getIntArray(R.array.piechrt_colors);

        for(int i = 0; i < data.distribute.size(); i++){
            // Example: a nation with num 30, among entries whose nums sum to 120, is drawn as a 25
            // percent slice because the chart uses percent values.
            PieEntry entry = new PieEntry(data.distribute.get(i).num, data.distribute.get(i).nation_name, i);
            entries.add(entry);
        }

        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setSliceSpace(0f);
        dataSet.setColors(col);

        // A selected slice is pushed outward by 7f from the centre.
        dataSet.setSelectionShift(7f);

        PieData pieData = new PieData(dataSet);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(8f);
        pieData.setValueTextColor(Color.WHITE);

        return pieData;
    }

    /**
     * Applies the same fixed styling on every load and then attaches the data, which may be null.
     * A hole and a transparent circle of equal radius 40 leave no translucent ring around the
     * hole, and a rotation angle of 270 puts the first slice at the top.
     */
    private void configureChart(PieChart chart, PieData data){

        chart.setHoleRadius(40f);
        chart.setTransparentCircleRadius(40f);

        chart.setDrawHoleEnabled(true);
        chart.setRotationAngle(270f);
        chart.setRotationEnabled(true);
        // Slices carry percentages of the total rather than raw counts, and PercentFormatter from
        // buildPieData adds the percent sign.
        chart.setUsePercentValues(true);

        chart.setData(data);

        // An empty description text keeps a caption from being drawn on the chart.
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);

        // Names are not drawn on the slices, so they appear only in the legend to the right.
        chart.setDrawSliceText(false);

        Legend legend = chart.getLegend();
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
        legend.setTextSize(10f);

        // Runs a 1500 ms animation on both axes after every successful load, including retries.
        chart.animateXY(1500, 1500);
    }

    /**
     * xUtils binds this handler to the error view only, so the switch has a single real case.
     */
    @Event(R.id.studentlocation_load_error)
    private void click(View v){
        switch (v.getId()){
            case R.id.studentlocation_load_error:
                loadingView.setVisibility(View.VISIBLE);
                loadErrorView.setVisibility(View.GONE);
                // Reads the same intent extra again, so a retry asks for the same college.
                loadDistribution(getIntent().getStringExtra("college_id"));
                break;
            default:
                break;
        }
    }

    private void loadDistribution(String id){
        CollegeApi.INSTANCE.getDistribute(id, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String result, int statusCode) {
                LogUtil.d("留学生分布:" + result);
                // If parsing yields null, nothing on screen changes except the loading view that
                // onRequestFinished hides.
                MDistribute distribute = JSON.parseObject(result, MDistribute.class);

                if(distribute != null){
                    if(distribute.code != 0){
                        showToast(distribute.msg);
                    }else{


                        // Runs even when data is null; the chart then gets null data while the
                        // scroll view is still shown below.
                        configureChart(chart, buildPieData(distribute.data));

                        if(distribute.data != null){
                            // The total count is appended after a space to the localized label.
                            msgText.setText(getResString(R.string.msg_studentlocation) + " " + distribute.data.internation_num);
                            listView.setAdapter(new StudentLocationAdapter(UniversityStudentLocationActivity.this, distribute.data.distribute));
                        }

                        scrollView.setVisibility(View.VISIBLE);
                        scrollView.smoothScrollTo(0, 0);
                    }
                }
            }

            @Override
            public void handleFailure(@Nullable String errString, @Nullable Integer code, @Nullable String errMsg) {
                // Only shows the error view; the loading view is hidden in onRequestFinished.
                loadErrorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestFinished() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBar(getResString(R.string.title_studentlocation), 0, R.mipmap.icon_back, 0, 0);

        // Sends the first request; any later request comes from a tap on the error view.
        loadDistribution(getIntent().getStringExtra("college_id"));
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }
}

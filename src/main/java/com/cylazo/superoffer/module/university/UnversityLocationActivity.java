/*
 * Shows facts about where a college is located: the city, the coldest and hottest month with their
 * temperatures, humidity, consumption, available transport types and a list of neighbours.
 * initView titles the screen with the "college_name" extra and calls loadLocation with the
 * "college_id" extra. The callback parses the reply into MLocation and, with a zero code, passes
 * its data bean to showLocation, which fills the views and reveals the scroll view. A failure
 * shows the error view; tapping it resets the loading state and sends the request again, and
 * onRequestFinished hides the loading view.
 */
package com.cylazo.superoffer.module.university;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.adapter.UniversityAroundAdapter;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.CollegeApi;
import com.cylazo.superoffer.model.MLocation;
import com.cylazo.superoffer.view.MyListView;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_universitylocation)
public class UnversityLocationActivity extends BaseActivity{

    @ViewInject(R.id.universitylocation_listview)
    private MyListView listView;
    @ViewInject(R.id.universitylocation_scroll)
    private ScrollView scrollView;
    @ViewInject(R.id.universitylocation_loading)
    private View loadingView;
    @ViewInject(R.id.universitylocation_load_error)
    private View loadErrorView;
    @ViewInject(R.id.universitylocation_city)
    private TextView cityText;
    @ViewInject(R.id.universitylocation_weather_t1)
    private TextView coldestMonthText;
    @ViewInject(R.id.universitylocation_weather_t2)
    private TextView hottestMonthText;
    @ViewInject(R.id.universitylocation_weather_v1)
    private TextView coldestTempText;
    @ViewInject(R.id.universitylocation_weather_v2)
    private TextView hottestTempText;
    @ViewInject(R.id.universitylocation_weather_v3)
    private TextView humidityText;
    @ViewInject(R.id.universitylocation_consume)
    private TextView consumptionText;
    @ViewInject(R.id.universitylocation_plane)
    private View planeView;
    @ViewInject(R.id.universitylocation_train)
    private View trainView;
    @ViewInject(R.id.universitylocation_ship)
    private View shipView;

    /**
     * Returns without touching any view when data is null, so the scroll view stays as the layout
     * set it. Otherwise the method copies each field straight into its view, then sets the
     * neighbour list and reveals and rewinds the scroll view.
     */
    private void showLocation(MLocation.DataBean data){

        if(data == null){
            return;
        }

        // The city follows the localized label with no separator.
        cityText.setText(getResString(R.string.msg_city) + data.city);
        coldestMonthText.setText(data.coldest.month);
        hottestMonthText.setText(data.hottest.month);
        coldestTempText.setText(data.coldest.temperature);
        hottestTempText.setText(data.hottest.temperature);
        humidityText.setText(data.humidity);

        // Each traffic flag equal to 1 shows its icon. Any other value leaves the icon as the
        // layout defined it, because nothing here hides it.
        if(data.traffic.plane == 1){
            planeView.setVisibility(View.VISIBLE);
        }

        if(data.traffic.train == 1){
            trainView.setVisibility(View.VISIBLE);
        }

        if(data.traffic.ship == 1){
            shipView.setVisibility(View.VISIBLE);
        }

        consumptionText.setText(data.consumption);

        // Neighbours are listed through UniversityAroundAdapter in a MyListView nested inside the
        // scroll view.
        listView.setAdapter(new UniversityAroundAdapter(UnversityLocationActivity.this, data.neighbour));

        scrollView.setVisibility(View.VISIBLE);
        // Scrolls back to the top, so a refill after a retry starts from the first row.
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Bound by xUtils to the error view; a tap shows loading again, hides the error and repeats
     * the request for the same college id.
     */
    @Event(R.id.universitylocation_load_error)
    private void click(View v){
        switch (v.getId()){
            case R.id.universitylocation_load_error:
                loadingView.setVisibility(View.VISIBLE);
                loadErrorView.setVisibility(View.GONE);
                loadLocation(getIntent().getStringExtra("college_id"));
                break;
            default:
                break;
        }
    }

    private void loadLocation(String college_id){
        CollegeApi.INSTANCE.getLocation(college_id, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String result, int statusCode) {
                LogUtil.d("地理位置:" + result);

                // If parsing yields null, no view changes apart from the loading view that
                // onRequestFinished hides.
                MLocation location = JSON.parseObject(result, MLocation.class);

                if(location != null){
                    if(location.code != 0){
                        showToast(location.msg);
                    }else{
                        showLocation(location.data);
                    }
                }
            }

            @Override
            public void handleFailure(@Nullable String errString, @Nullable Integer code, @Nullable String errMsg) {
                // Logs the raw error string before the error view is shown; the loading view is
                // hidden in onRequestFinished.
                LogUtil.e( errString);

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
        // An exception while setting the title or starting the request is printed and swallowed,
        // so the screen stays open with nothing loaded.
        try {
            setTitleBar(getIntent().getStringExtra("college_name"), 0, R.mipmap.icon_back, 0, 0);

            loadLocation(getIntent().getStringExtra("college_id"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // Swipe-back is turned off for this screen.
        return false;
    }

}

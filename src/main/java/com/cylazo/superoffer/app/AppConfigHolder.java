package com.cylazo.superoffer.app;

import com.cylazo.superoffer.model.Home;

import java.util.List;

import org.json.JSONObject;

/**
 * Holds shared static state: the home tabs and a configuration JSON object.
 */
public final class AppConfigHolder {

  /**
   * Static fields are shared by the whole process. Values last until replaced or until the process
   * ends.
   */
  private static JSONObject config;
  private static List<? extends Home.DataBean.TabsBean> tabs;

  /**
   * Returns the stored tabs, or {@code null} if none were set yet.
   */
  public static final List<Home.DataBean.TabsBean> getTabs() {
    // Returns the stored list object, not a copy.
    return (List<Home.DataBean.TabsBean>) tabs;
  }

  /**
   * Stores the tabs.
   *
   * @param newTabs new tabs collection
   */
  public static final void setTabs(List<? extends Home.DataBean.TabsBean> newTabs) {
    // Stores the reference; later changes to newTabs are visible through getTabs.
    tabs = newTabs;
  }

  /**
   * Stores the configuration JSON.
   *
   * @param json configuration payload
   */
  public static final void setConfig(JSONObject json) {
    config = json;
  }
}

package Interfaces;

import Models.AppModel;

import java.util.List;

/**
 * Answers Config_2.getMoreApps; the list is null when the request or its parsing failed.
 */
public interface moreAppsCallback {
    void onDataReady(List<AppModel> list);
}

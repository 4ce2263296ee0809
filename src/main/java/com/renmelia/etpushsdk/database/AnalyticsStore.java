/*
 * Declares storage operations for AnalyticItem records: adding and updating, counting (including
 * pending ones), listing by state or type with optional decryption, and deleting rows up to an id
 * or by an id list.
 */
package com.renmelia.etpushsdk.database;

import com.renmelia.etpushsdk.data.AnalyticItem;

import java.util.List;

public interface AnalyticsStore {

    void add(AnalyticItem analyticItem) throws Exception;

    int update(AnalyticItem analyticItem) throws Exception;

    int count();

    int countPending();

    boolean isEmpty();

    List<AnalyticItem> getAll();

    List<AnalyticItem> getItems(boolean decrypt);

    List<AnalyticItem> getItemsByType(String type, boolean decrypt);

    List<AnalyticItem> getSent();

    List<AnalyticItem> getExpired();

    List<AnalyticItem> getFailed();

    List<AnalyticItem> getPending();

    int deleteUpToId(int id);

    int deleteByIds(List<Integer> ids);

}

/*
 * Tab 1: lists available karaoke in the host's locale that are linked to the host's selected
 * category, narrowed by the search text when it is not empty, ordered by code.
 */
package com.yc.ihot_mobile.fragment;

import com.yc.ihot.db.Karaoke;
import com.yc.ihot_mobile.data.KaraokeDatabase;

import org.greenrobot.greendao.query.LazyList;

public final class CategoryFragment extends IHotBaseFragment {

  @Override
  protected int getTabIndex() {
    return 1;
  }

  @Override
  protected LazyList<Karaoke> queryKaraoke(KaraokeDatabase database,
                                           String locale, long categoryId, String searchText) {
    return database.queryByCategory(locale, categoryId, searchText);
  }
}

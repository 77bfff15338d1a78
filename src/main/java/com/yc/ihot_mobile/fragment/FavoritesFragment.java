/*
 * Tab 4: lists every available karaoke marked favorite, ignoring locale, category and search text,
 * so typing in the search box reloads the same list.
 */
package com.yc.ihot_mobile.fragment;

import com.yc.ihot.db.Karaoke;
import com.yc.ihot_mobile.data.KaraokeDatabase;

import org.greenrobot.greendao.query.LazyList;

public final class FavoritesFragment extends IHotBaseFragment {

  @Override
  protected int getTabIndex() {
    return 4;
  }

  @Override
  protected LazyList<Karaoke> queryKaraoke(KaraokeDatabase database, String locale,
                                           long categoryId, String searchText) {
    return database.getFavorites();
  }
}

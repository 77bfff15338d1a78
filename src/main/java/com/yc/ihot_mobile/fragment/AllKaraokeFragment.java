/*
 * Tab 0: lists available karaoke in the host's locale whose code, English name or spell starts
 * with the search text; the category id is ignored.
 */
package com.yc.ihot_mobile.fragment;

import com.yc.ihot.db.Karaoke;
import com.yc.ihot_mobile.data.KaraokeDatabase;

import org.greenrobot.greendao.query.LazyList;

public final class AllKaraokeFragment extends IHotBaseFragment {
  @Override
  protected int getTabIndex() {
    return 0;
  }

  @Override
  protected LazyList<Karaoke> queryKaraoke(KaraokeDatabase database, String locale,
                                           long categoryId, String searchText) {
    return database.queryByLanguageAndText(locale, searchText);
  }
}

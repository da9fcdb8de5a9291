package com.welriria.packages.data.datasource.db.daos;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.welriria.packages.data.datasource.db.entities.DBSearchFilterOptionMetadata;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Long;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import javax.annotation.processing.Generated;
import kotlin.coroutines.Continuation;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchFilterOptionMetadataDao_Impl implements SearchFilterOptionMetadataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DBSearchFilterOptionMetadata> __insertionAdapterOfDBSearchFilterOptionMetadata;

  public SearchFilterOptionMetadataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBSearchFilterOptionMetadata = new EntityInsertionAdapter<DBSearchFilterOptionMetadata>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `SearchFilterMetadata` (`id`,`filterId`,`value`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBSearchFilterOptionMetadata value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getFilterId());
        if (value.getValue() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getValue());
        }
      }
    };
  }

  @Override
  public Object insert(final List<DBSearchFilterOptionMetadata> filterOptionMetadata,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          List<Long> _result = __insertionAdapterOfDBSearchFilterOptionMetadata.insertAndReturnIdsList(filterOptionMetadata);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

package com.welriria.packages.data.datasource.db.daos;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.welriria.packages.data.datasource.db.Converters;
import com.welriria.packages.data.datasource.db.entities.DBSearchFilter;
import com.welriria.packages.data.datasource.db.entities.DBSearchFilterOption;
import com.welriria.packages.data.datasource.db.entities.DBSearchFilterOptionMetadata;
import com.welriria.packages.data.datasource.db.entities.DBSearchFilterOptionWithMetadata;
import java.lang.Boolean;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Integer;
import java.lang.Long;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.StringBuilder;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import javax.annotation.processing.Generated;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchFilterOptionDao_Impl implements SearchFilterOptionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DBSearchFilterOption> __insertionAdapterOfDBSearchFilterOption;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SearchFilterOptionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBSearchFilterOption = new EntityInsertionAdapter<DBSearchFilterOption>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `SearchFilterOption` (`id`,`filterType`,`isSelected`,`value`,`caption`,`count`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBSearchFilterOption value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        final String _tmp = Converters.INSTANCE.fromDBDBSearchFilterTypeToString(value.getFilterType());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final Integer _tmp_1 = value.isSelected() == null ? null : (value.isSelected() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_1);
        }
        if (value.getValue() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getValue());
        }
        if (value.getCaption() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCaption());
        }
        if (value.getCount() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCount());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SearchFilterOption";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final DBSearchFilterOption filterOption,
      final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfDBSearchFilterOption.insertAndReturnId(filterOption);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getAll(
      final Continuation<? super List<DBSearchFilterOptionWithMetadata>> $completion) {
    final String _sql = "SELECT * FROM SearchFilterOption";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<DBSearchFilterOptionWithMetadata>>() {
      @Override
      public List<DBSearchFilterOptionWithMetadata> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFilterType = CursorUtil.getColumnIndexOrThrow(_cursor, "filterType");
            final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final HashMap<Long, ArrayList<DBSearchFilterOptionMetadata>> _collectionMetadata = new HashMap<Long, ArrayList<DBSearchFilterOptionMetadata>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final Long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                ArrayList<DBSearchFilterOptionMetadata> _tmpMetadataCollection = _collectionMetadata.get(_tmpKey);
                if (_tmpMetadataCollection == null) {
                  _tmpMetadataCollection = new ArrayList<DBSearchFilterOptionMetadata>();
                  _collectionMetadata.put(_tmpKey, _tmpMetadataCollection);
                }
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipSearchFilterMetadataAscomWelririaPackagesDataDatasourceDbEntitiesDBSearchFilterOptionMetadata(_collectionMetadata);
            final List<DBSearchFilterOptionWithMetadata> _result = new ArrayList<DBSearchFilterOptionWithMetadata>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final DBSearchFilterOptionWithMetadata _item;
              final DBSearchFilterOption _tmpOption;
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfFilterType) && _cursor.isNull(_cursorIndexOfIsSelected) && _cursor.isNull(_cursorIndexOfValue) && _cursor.isNull(_cursorIndexOfCaption) && _cursor.isNull(_cursorIndexOfCount))) {
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpId = null;
                } else {
                  _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                final DBSearchFilter.Type _tmpFilterType;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfFilterType)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfFilterType);
                }
                _tmpFilterType = Converters.INSTANCE.fromStringToDBDBSearchFilterType(_tmp);
                final Boolean _tmpIsSelected;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfIsSelected)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelected);
                }
                _tmpIsSelected = _tmp_1 == null ? null : _tmp_1 != 0;
                final String _tmpValue;
                if (_cursor.isNull(_cursorIndexOfValue)) {
                  _tmpValue = null;
                } else {
                  _tmpValue = _cursor.getString(_cursorIndexOfValue);
                }
                final String _tmpCaption;
                if (_cursor.isNull(_cursorIndexOfCaption)) {
                  _tmpCaption = null;
                } else {
                  _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
                }
                final Integer _tmpCount;
                if (_cursor.isNull(_cursorIndexOfCount)) {
                  _tmpCount = null;
                } else {
                  _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                }
                _tmpOption = new DBSearchFilterOption(_tmpId,_tmpFilterType,_tmpIsSelected,_tmpValue,_tmpCaption,_tmpCount);
              }  else  {
                _tmpOption = null;
              }
              ArrayList<DBSearchFilterOptionMetadata> _tmpMetadataCollection_1 = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final Long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                _tmpMetadataCollection_1 = _collectionMetadata.get(_tmpKey_1);
              }
              if (_tmpMetadataCollection_1 == null) {
                _tmpMetadataCollection_1 = new ArrayList<DBSearchFilterOptionMetadata>();
              }
              _item = new DBSearchFilterOptionWithMetadata(_tmpOption,_tmpMetadataCollection_1);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAllByFilterType(final DBSearchFilter.Type filterType,
      final Continuation<? super List<DBSearchFilterOptionWithMetadata>> $completion) {
    final String _sql = "SELECT * FROM SearchFilterOption WHERE filterType = ? order by count DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = Converters.INSTANCE.fromDBDBSearchFilterTypeToString(filterType);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<DBSearchFilterOptionWithMetadata>>() {
      @Override
      public List<DBSearchFilterOptionWithMetadata> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFilterType = CursorUtil.getColumnIndexOrThrow(_cursor, "filterType");
            final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final HashMap<Long, ArrayList<DBSearchFilterOptionMetadata>> _collectionMetadata = new HashMap<Long, ArrayList<DBSearchFilterOptionMetadata>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final Long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                ArrayList<DBSearchFilterOptionMetadata> _tmpMetadataCollection = _collectionMetadata.get(_tmpKey);
                if (_tmpMetadataCollection == null) {
                  _tmpMetadataCollection = new ArrayList<DBSearchFilterOptionMetadata>();
                  _collectionMetadata.put(_tmpKey, _tmpMetadataCollection);
                }
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipSearchFilterMetadataAscomWelririaPackagesDataDatasourceDbEntitiesDBSearchFilterOptionMetadata(_collectionMetadata);
            final List<DBSearchFilterOptionWithMetadata> _result = new ArrayList<DBSearchFilterOptionWithMetadata>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final DBSearchFilterOptionWithMetadata _item;
              final DBSearchFilterOption _tmpOption;
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfFilterType) && _cursor.isNull(_cursorIndexOfIsSelected) && _cursor.isNull(_cursorIndexOfValue) && _cursor.isNull(_cursorIndexOfCaption) && _cursor.isNull(_cursorIndexOfCount))) {
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpId = null;
                } else {
                  _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                final DBSearchFilter.Type _tmpFilterType;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfFilterType)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfFilterType);
                }
                _tmpFilterType = Converters.INSTANCE.fromStringToDBDBSearchFilterType(_tmp_1);
                final Boolean _tmpIsSelected;
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfIsSelected)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getInt(_cursorIndexOfIsSelected);
                }
                _tmpIsSelected = _tmp_2 == null ? null : _tmp_2 != 0;
                final String _tmpValue;
                if (_cursor.isNull(_cursorIndexOfValue)) {
                  _tmpValue = null;
                } else {
                  _tmpValue = _cursor.getString(_cursorIndexOfValue);
                }
                final String _tmpCaption;
                if (_cursor.isNull(_cursorIndexOfCaption)) {
                  _tmpCaption = null;
                } else {
                  _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
                }
                final Integer _tmpCount;
                if (_cursor.isNull(_cursorIndexOfCount)) {
                  _tmpCount = null;
                } else {
                  _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                }
                _tmpOption = new DBSearchFilterOption(_tmpId,_tmpFilterType,_tmpIsSelected,_tmpValue,_tmpCaption,_tmpCount);
              }  else  {
                _tmpOption = null;
              }
              ArrayList<DBSearchFilterOptionMetadata> _tmpMetadataCollection_1 = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final Long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                _tmpMetadataCollection_1 = _collectionMetadata.get(_tmpKey_1);
              }
              if (_tmpMetadataCollection_1 == null) {
                _tmpMetadataCollection_1 = new ArrayList<DBSearchFilterOptionMetadata>();
              }
              _item = new DBSearchFilterOptionWithMetadata(_tmpOption,_tmpMetadataCollection_1);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  private void __fetchRelationshipSearchFilterMetadataAscomWelririaPackagesDataDatasourceDbEntitiesDBSearchFilterOptionMetadata(
      final HashMap<Long, ArrayList<DBSearchFilterOptionMetadata>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // check if the size is too big, if so divide;
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      HashMap<Long, ArrayList<DBSearchFilterOptionMetadata>> _tmpInnerMap = new HashMap<Long, ArrayList<DBSearchFilterOptionMetadata>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      for(Long _mapKey : __mapKeySet) {
        _tmpInnerMap.put(_mapKey, _map.get(_mapKey));
        _tmpIndex++;
        if(_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipSearchFilterMetadataAscomWelririaPackagesDataDatasourceDbEntitiesDBSearchFilterOptionMetadata(_tmpInnerMap);
          _tmpInnerMap = new HashMap<Long, ArrayList<DBSearchFilterOptionMetadata>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshipSearchFilterMetadataAscomWelririaPackagesDataDatasourceDbEntitiesDBSearchFilterOptionMetadata(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`filterId`,`value` FROM `SearchFilterMetadata` WHERE `filterId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "filterId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfFilterId = 1;
      final int _cursorIndexOfValue = 2;
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final Long _tmpKey = _cursor.getLong(_itemKeyIndex);
          ArrayList<DBSearchFilterOptionMetadata> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final DBSearchFilterOptionMetadata _item_1;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final long _tmpFilterId;
            _tmpFilterId = _cursor.getLong(_cursorIndexOfFilterId);
            final String _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
            }
            _item_1 = new DBSearchFilterOptionMetadata(_tmpId,_tmpFilterId,_tmpValue);
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}

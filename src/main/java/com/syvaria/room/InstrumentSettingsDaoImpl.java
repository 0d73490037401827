/*
 * Stores instrument settings keyed by account, market and symbol in a Room table. The settings
 * object is written as JSON text through the converter, and the market enum is written as its
 * constant name. Writes go through the insert adapter built in the constructor. Reads decode rows
 * with the same converter and the reverse enum mapping, so the two directions must stay in step.
 * observeSettings returns a Flow that is re-queried when the InstrumentSettings table changes.
 * saveSettings, deleteSettings and loadAllSettings run as suspending calls on the database.
 */
package com.syvaria.room;

import androidx.annotation.NonNull;

import app.account.InstrumentSettingsDao;

import com.syvaria.local.InstrumentSettings;
import com.syvaria.local.InstrumentSettingsConverter;

import kotlin.NoWhenBranchMatchedException;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import kotlin.Unit;
import kotlin.reflect.KClass;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation", "all"})
public final class InstrumentSettingsDaoImpl implements InstrumentSettingsDao {
  // Holder for the converter list; getConverters returns an empty list.
  public static final Companion Companion = new Companion();

  private final RoomDatabase __db;

  private final EntityInsertAdapter<InstrumentSettings> __insertionAdapterOfInstrumentSettings;

  // One instance serves the insert adapter's bind and both read paths, so JSON written by
  // saveSettings is parsed by the same converter.
  private final InstrumentSettingsConverter converter;

  public InstrumentSettingsDaoImpl(@NonNull final RoomDatabase __db) {
    this.converter = new InstrumentSettingsConverter();
    this.__db = __db;
    // Built after converter is assigned, because bind reads that field on every insert.
    this.__insertionAdapterOfInstrumentSettings = new EntityInsertAdapter<InstrumentSettings>() {
      @Override
      @NonNull
      protected String createQuery() {
        // On a unique or primary key conflict SQLite deletes the clashing row and inserts this
        // one, so saveSettings acts as an upsert rather than failing.
        return "INSERT OR REPLACE INTO `InstrumentSettings` (`accountId`,`market`,`symbol`,`settings`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final InstrumentSettings entity) {
        // Indices 1 to 4 follow the column order in createQuery; reordering either side would
        // store values in the wrong columns.
        statement.bindText(1, entity.getAccountId());
        // The market is stored as its name, e.g. FUTURES becomes "FUTURES", which is the exact
        // text stringToEnum expects back.
        statement.bindText(2, __InstrumentSettings_Market_enumToString(entity.getMarket()));
        statement.bindText(3, entity.getSymbol());
        final String _tmp = converter.toJson(entity.getSettings());
        statement.bindText(4, _tmp);
      }
    };
  }

  @NonNull
  private static String __InstrumentSettings_Market_enumToString(
      @NonNull final InstrumentSettings.Market _value) {
    switch (_value) {
      case SPOT: return "SPOT";
      case FUTURES: return "FUTURES";
      // Only reached if Market gains a constant not listed here, so a new market must be added to
      // both mapping methods.
      default: throw new NoWhenBranchMatchedException();
    }
  }

  @NonNull
  private static InstrumentSettings.Market __InstrumentSettings_Market_stringToEnum(
      final String _value) {
    // The match is exact and case-sensitive. "spot", an empty string or a null column throws
    // IllegalArgumentException, so a single such row makes observeSettings or loadAllSettings
    // fail.
    if ("SPOT".equals(_value)) {
      return InstrumentSettings.Market.SPOT;
    } else if ("FUTURES".equals(_value)) {
      return InstrumentSettings.Market.FUTURES;
    } else {
      throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  @Override
  public Object saveSettings(final InstrumentSettings settings,
      final Continuation<? super Long> $completion) {
    // The flags mark this as a write (not read-only) that runs inside a transaction.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Returns the row id reported for the inserted row.
      long _result = __insertionAdapterOfInstrumentSettings.insertAndReturnId(_connection, settings);
      return _result;
    }, $completion);
  }

  @Override
  public Flow<InstrumentSettings> observeSettings(final String accountId,
      final InstrumentSettings.Market market, final String symbol) {
    // The lambda runs again whenever Room reports the named table as invalidated, so any save or
    // delete re-emits the current value.
    return FlowUtil.createFlow(__db, false, new String[] {"InstrumentSettings"}, (_connection) -> {
      // All three key columns must match, so settings for SPOT and FUTURES of the same symbol are
      // separate rows.
      final String _sql = "SELECT * FROM InstrumentSettings WHERE accountId = ? AND market = ? AND symbol = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, accountId);
        _argIndex = 2;
        // The market is bound with the same text form used on insert; otherwise the WHERE clause
        // would never match.
        _stmt.bindText(_argIndex, __InstrumentSettings_Market_enumToString(market));
        _argIndex = 3;
        _stmt.bindText(_argIndex, symbol);
        // Columns are found by name, so the order of SELECT * does not matter, but a missing
        // column throws.
        final int _cursorIndexOfAccountId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "accountId");
        final int _cursorIndexOfMarket = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "market");
        final int _cursorIndexOfSymbol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "symbol");
        final int _cursorIndexOfSettings = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "settings");
        final InstrumentSettings _result;
        // Only the first matching row is read. With no match the flow emits null, e.g. before the
        // first save.
        if (_stmt.step()) {
          final String _tmpAccountId;
          _tmpAccountId = _stmt.getText(_cursorIndexOfAccountId);
          final InstrumentSettings.Market _tmpMarket;
          _tmpMarket = __InstrumentSettings_Market_stringToEnum(_stmt.getText(_cursorIndexOfMarket));
          final String _tmpSymbol;
          _tmpSymbol = _stmt.getText(_cursorIndexOfSymbol);
          final InstrumentSettings.Settings _tmpSettings;
          final String _tmp;
          _tmp = _stmt.getText(_cursorIndexOfSettings);
          _tmpSettings = converter.fromJson(_tmp);
          _result = new InstrumentSettings(_tmpAccountId,_tmpMarket,_tmpSymbol,_tmpSettings);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // Closing in finally releases the statement even when enum or JSON decoding throws.
        _stmt.close();
      }
    });
  }

  @Override
  public Object deleteSettings(final List<InstrumentSettings> settings,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // The statement is prepared once and reused for every item in the list.
      final SQLiteStatement _stmt = _connection.prepare("DELETE FROM `InstrumentSettings` WHERE `accountId` = ? AND `market` = ? AND `symbol` = ?");
      try {
        for (InstrumentSettings _item : settings) {
          _stmt.bindText(1, _item.getAccountId());
          _stmt.bindText(2, __InstrumentSettings_Market_enumToString(_item.getMarket()));
          _stmt.bindText(3, _item.getSymbol());
          // Runs the delete for the current item. An item with no matching row deletes nothing and
          // raises no error.
          _stmt.step();
          // Clears the step state so the next item's values can be bound; without it the next step
          // would not run a fresh delete.
          _stmt.reset();
        }
      } finally {
        _stmt.close();
      }
      // An empty list prepares the statement, deletes nothing and still completes with Unit.
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object loadAllSettings(final Continuation<? super List<InstrumentSettings>> $completion) {
    // Read-only and outside a transaction, unlike the write methods.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM InstrumentSettings";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _cursorIndexOfAccountId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "accountId");
        final int _cursorIndexOfMarket = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "market");
        final int _cursorIndexOfSymbol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "symbol");
        final int _cursorIndexOfSettings = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "settings");
        // An empty table yields an empty list, not null.
        final List<InstrumentSettings> _result = new ArrayList<InstrumentSettings>();
        while (_stmt.step()) {
          final InstrumentSettings _item;
          final String _tmpAccountId;
          _tmpAccountId = _stmt.getText(_cursorIndexOfAccountId);
          final InstrumentSettings.Market _tmpMarket;
          _tmpMarket = __InstrumentSettings_Market_stringToEnum(_stmt.getText(_cursorIndexOfMarket));
          final String _tmpSymbol;
          _tmpSymbol = _stmt.getText(_cursorIndexOfSymbol);
          final InstrumentSettings.Settings _tmpSettings;
          final String _tmp;
          _tmp = _stmt.getText(_cursorIndexOfSettings);
          _tmpSettings = converter.fromJson(_tmp);
          _item = new InstrumentSettings(_tmpAccountId,_tmpMarket,_tmpSymbol,_tmpSettings);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // No type converters are declared as required here; JSON conversion uses the converter field
  // directly.
  public static List<KClass<?>> getRequiredConverters() {
    return CollectionsKt.emptyList();
  }

  public static final class Companion {
    private Companion() {
    }

    public List<?> getConverters() {
      return CollectionsKt.emptyList();
    }
  }
}

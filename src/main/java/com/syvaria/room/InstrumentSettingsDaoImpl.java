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

/**
 * Reads and writes InstrumentSettings rows. The market is stored as the enum's name text and the
 * settings as JSON through the converter, so both must round-trip through the helpers below.
 */
@SuppressWarnings({"unchecked", "deprecation", "all"})
public final class InstrumentSettingsDaoImpl implements InstrumentSettingsDao {
  public static final Companion Companion = new Companion();

  private final t2.u_2 __db;

  private final t2.f_2<InstrumentSettings> __insertionAdapterOfInstrumentSettings;

  private final InstrumentSettingsConverter converter;

  public InstrumentSettingsDaoImpl(@NonNull final t2.u_2 __db) {
    this.converter = new InstrumentSettingsConverter();
    this.__db = __db;
    // The adapter reads the converter field each time it binds a row, so the converter must be set
    // by the time a save runs.
    this.__insertionAdapterOfInstrumentSettings = new t2.f_2<InstrumentSettings>() {
      @Override
      @NonNull
      protected String b() {
        // OR REPLACE overwrites a row that conflicts on a unique key instead of failing the
        // insert.
        return "INSERT OR REPLACE INTO `InstrumentSettings` (`accountId`,`market`,`symbol`,`settings`) VALUES (?,?,?,?)";
      }

      @Override
      public void a(@NonNull final D2.d_2 statement,
          @NonNull final InstrumentSettings entity) {
        // Parameter positions 1 to 4 follow the column order in the INSERT text. Reordering the
        // columns means renumbering these.
        statement.s0(1, entity.getAccountId());
        statement.s0(2, __InstrumentSettings_Market_enumToString(entity.getMarket()));
        statement.s0(3, entity.getSymbol());
        final String _tmp = converter.toJson(entity.getSettings());
        statement.s0(4, _tmp);
      }
    };
  }

  @NonNull
  private static String __InstrumentSettings_Market_enumToString(
      @NonNull final InstrumentSettings.Market _value) {
    // These names are what is stored, and they must stay in step with the string-to-enum mapping
    // below or saved rows stop reading back.
    switch (_value) {
      case SPOT: return "SPOT";
      case FUTURES: return "FUTURES";
      // A Market constant not listed above throws here instead of being written.
      default: throw new NoWhenBranchMatchedException();
    }
  }

  @NonNull
  private static InstrumentSettings.Market __InstrumentSettings_Market_stringToEnum(
      final String _value) {
    // Comparing constant-first lets a null column fall through to the exception rather than
    // failing with a NullPointerException.
    if ("SPOT".equals(_value)) {
      return InstrumentSettings.Market.SPOT;
    } else if ("FUTURES".equals(_value)) {
      return InstrumentSettings.Market.FUTURES;
    } else {
      // Any unknown text, including null or a different letter case, aborts the whole read.
      throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  @Override
  public Object saveSettings(final InstrumentSettings settings,
      final Continuation<? super Long> $completion) {
    return z2.a_2.e(__db, false, true, (_connection) -> {
      long _result = __insertionAdapterOfInstrumentSettings.e(_connection, settings);
      return _result;
    }, $completion);
  }

  @Override
  public Flow<InstrumentSettings> observeSettings(final String accountId,
      final InstrumentSettings.Market market, final String symbol) {
    return v2.j_2.a(__db, false, new String[] {"InstrumentSettings"}, (_connection) -> {
      final String _sql = "SELECT * FROM InstrumentSettings WHERE accountId = ? AND market = ? AND symbol = ?";
      final D2.d_2 _stmt = _connection.X1(_sql);
      try {
        int _argIndex = 1;
        _stmt.s0(_argIndex, accountId);
        _argIndex = 2;
        _stmt.s0(_argIndex, __InstrumentSettings_Market_enumToString(market));
        _argIndex = 3;
        _stmt.s0(_argIndex, symbol);
        final int _cursorIndexOfAccountId = z2.i_2.c(_stmt, "accountId");
        final int _cursorIndexOfMarket = z2.i_2.c(_stmt, "market");
        final int _cursorIndexOfSymbol = z2.i_2.c(_stmt, "symbol");
        final int _cursorIndexOfSettings = z2.i_2.c(_stmt, "settings");
        final InstrumentSettings _result;
        // Only the first matching row is read. No match yields null, so observers must accept
        // null.
        if (_stmt.N1()) {
          final String _tmpAccountId;
          _tmpAccountId = _stmt.S0(_cursorIndexOfAccountId);
          final InstrumentSettings.Market _tmpMarket;
          _tmpMarket = __InstrumentSettings_Market_stringToEnum(_stmt.S0(_cursorIndexOfMarket));
          final String _tmpSymbol;
          _tmpSymbol = _stmt.S0(_cursorIndexOfSymbol);
          final InstrumentSettings.Settings _tmpSettings;
          final String _tmp;
          _tmp = _stmt.S0(_cursorIndexOfSettings);
          _tmpSettings = converter.fromJson(_tmp);
          _result = new InstrumentSettings(_tmpAccountId,_tmpMarket,_tmpSymbol,_tmpSettings);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // The statement is closed on every path, including when enum or JSON conversion throws.
        _stmt.close();
      }
    });
  }

  @Override
  public Object deleteSettings(final List<InstrumentSettings> settings,
      final Continuation<? super Unit> $completion) {
    return z2.a_2.e(__db, false, true, (_connection) -> {
      __insertionAdapterOfInstrumentSettings.c(_connection, settings);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object loadAllSettings(final Continuation<? super List<InstrumentSettings>> $completion) {
    return z2.a_2.e(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM InstrumentSettings";
      final D2.d_2 _stmt = _connection.X1(_sql);
      try {
        final int _cursorIndexOfAccountId = z2.i_2.c(_stmt, "accountId");
        final int _cursorIndexOfMarket = z2.i_2.c(_stmt, "market");
        final int _cursorIndexOfSymbol = z2.i_2.c(_stmt, "symbol");
        final int _cursorIndexOfSettings = z2.i_2.c(_stmt, "settings");
        // An empty table yields an empty list, never null.
        final List<InstrumentSettings> _result = new ArrayList<InstrumentSettings>();
        while (_stmt.N1()) {
          final InstrumentSettings _item;
          final String _tmpAccountId;
          _tmpAccountId = _stmt.S0(_cursorIndexOfAccountId);
          final InstrumentSettings.Market _tmpMarket;
          _tmpMarket = __InstrumentSettings_Market_stringToEnum(_stmt.S0(_cursorIndexOfMarket));
          final String _tmpSymbol;
          _tmpSymbol = _stmt.S0(_cursorIndexOfSymbol);
          final InstrumentSettings.Settings _tmpSettings;
          final String _tmp;
          _tmp = _stmt.S0(_cursorIndexOfSettings);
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

  public static final class Companion {
    private Companion() {
    }

    public List<?> getConverters() {
      return CollectionsKt.emptyList();
    }
  }
}

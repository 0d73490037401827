/*
 * Holds the immutable state of a trading control panel: the chosen order type, candle timeframe
 * and amount, the lists offered for each, compression settings, three flags and an optional
 * position. State changes are made by building new instances with copy or copy$default;
 * copy$default takes each field whose mask bit is set from the receiver. One DEFAULT instance is
 * built in the static initializer from InstrumentSettings2's default compressions and handed out
 * by both getDefault methods. Nested types model amounts, compression options, order types, sides,
 * and a futures or spot position with its profit or loss.
 */
package alerts.presentation;

import app.trading.InstrumentSettings2;
import java.util.List;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

public final class TradingControlUiData {

    /**
     * Built with a null marker that the Companion constructor never reads. Its getDefault forwards
     * to the static getDefault.
     */
    public static final Companion Companion = new Companion(null);
    public static final int $stable;
    /**
     * Assigned once in the static block below and never reassigned, so every getDefault call
     * returns this same instance.
     */
    private static final TradingControlUiData DEFAULT;

    private final OrderType selectedOrderType;
    private final CandleTimeframe selectedTimeInterval;
    /**
     * The raw List fields leave element types unchecked. The constructor stores the references it
     * is given, so the lists stay shared with the caller, and equals and hashCode read their
     * contents at the moment of the call.
     */
    private final List availableTimeIntervals;
    private final Amount selectedAmount;
    private final List availableAmounts;
    private final List editAmounts;
    private final AmountType selectedAmountType;
    /**
     * selectedCompression, selectedCompressionText and selectedCompressionIndex are independent
     * fields that the primary constructor never ties together. Callers must keep them consistent,
     * as the static block does by deriving all three from the same default compression list.
     */
    private final int selectedCompression;
    private final String selectedCompressionText;
    private final int selectedCompressionIndex;
    private final CompressionMode compressionMode;
    private final List compressionOptions;
    /**
     * All three flags are false in DEFAULT. In copy$default, bits 4096, 8192 and 16384 carry them
     * over from the receiver.
     */
    private final boolean isPublicView;
    private final boolean isTradingActionsEnabled;
    private final boolean isSpotMarket;
    /**
     * This is the one reference field the constructor leaves unchecked. Null is accepted and is
     * what DEFAULT holds, and hashCode counts it as 0.
     */
    private final Position position;

    /**
     * No check relates the fields to one another. For example, selectedCompressionIndex is not
     * measured against compressionOptions, and selectedAmount need not appear in availableAmounts,
     * so callers keep these in line.
     */
    public TradingControlUiData(OrderType selectedOrderType, CandleTimeframe selectedTimeInterval, List availableTimeIntervals, Amount selectedAmount, List availableAmounts, List editAmounts, AmountType selectedAmountType, int selectedCompression, String selectedCompressionText, int selectedCompressionIndex, CompressionMode compressionMode, List compressionOptions, boolean isPublicView, boolean isTradingActionsEnabled, boolean isSpotMarket, Position position) {
        // Every reference parameter except position is checked here, so a null in any other slot
        // fails at construction rather than later in equals, hashCode or a getter's caller.
        Intrinsics.checkNotNullParameter(selectedOrderType, "selectedOrderType");
        Intrinsics.checkNotNullParameter(selectedTimeInterval, "selectedTimeInterval");
        Intrinsics.checkNotNullParameter(availableTimeIntervals, "availableTimeIntervals");
        Intrinsics.checkNotNullParameter(selectedAmount, "selectedAmount");
        Intrinsics.checkNotNullParameter(availableAmounts, "availableAmounts");
        Intrinsics.checkNotNullParameter(editAmounts, "editAmounts");
        Intrinsics.checkNotNullParameter(selectedAmountType, "selectedAmountType");
        Intrinsics.checkNotNullParameter(selectedCompressionText, "selectedCompressionText");
        Intrinsics.checkNotNullParameter(compressionMode, "compressionMode");
        Intrinsics.checkNotNullParameter(compressionOptions, "compressionOptions");
        this.selectedOrderType = selectedOrderType;
        this.selectedTimeInterval = selectedTimeInterval;
        this.availableTimeIntervals = availableTimeIntervals;
        this.selectedAmount = selectedAmount;
        this.availableAmounts = availableAmounts;
        this.editAmounts = editAmounts;
        this.selectedAmountType = selectedAmountType;
        this.selectedCompression = selectedCompression;
        this.selectedCompressionText = selectedCompressionText;
        this.selectedCompressionIndex = selectedCompressionIndex;
        this.compressionMode = compressionMode;
        this.compressionOptions = compressionOptions;
        this.isPublicView = isPublicView;
        this.isTradingActionsEnabled = isTradingActionsEnabled;
        this.isSpotMarket = isSpotMarket;
        this.position = position;
    }

    // Applies the default arguments whose bits are set in the mask.
    public TradingControlUiData(OrderType selectedOrderType, CandleTimeframe selectedTimeInterval, List availableTimeIntervals, Amount selectedAmount, List availableAmounts, List editAmounts, AmountType selectedAmountType, int selectedCompression, String selectedCompressionText, int selectedCompressionIndex, CompressionMode compressionMode, List compressionOptions, boolean isPublicView, boolean isTradingActionsEnabled, boolean isSpotMarket, Position position, int mask, DefaultConstructorMarker marker) {
        // Bits 0x100 to 0x4000 of mask choose defaults for the 9th to 15th parameters. Other bits
        // are ignored here, and the passed value is used. With 0x100 set, the text is derived from
        // selectedCompression, so 5 becomes "5x". With their bits set, the index becomes 0, the
        // mode MULTIPLIER, the options the value of CollectionsKt.emptyList(), and the three flags false. The
        // marker is never read; it keeps this signature distinct from the primary constructor.
        this(selectedOrderType, selectedTimeInterval, availableTimeIntervals, selectedAmount, availableAmounts, editAmounts, selectedAmountType, selectedCompression,
                (mask & 0x100) != 0 ? selectedCompression + "x" : selectedCompressionText, (mask & 0x200) != 0 ? 0 : selectedCompressionIndex,
                (mask & 0x400) != 0 ? CompressionMode.MULTIPLIER : compressionMode, (mask & 0x800) != 0 ? CollectionsKt.emptyList() : compressionOptions,
                (mask & 0x1000) != 0 ? false : isPublicView, (mask & 0x2000) != 0 ? false : isTradingActionsEnabled, (mask & 0x4000) != 0 ? false : isSpotMarket, position);
    }

    public static /* synthetic */ TradingControlUiData copy$default(TradingControlUiData tradingControlUiData, OrderType orderType, CandleTimeframe candleTimeframe, List availableTimeIntervals, Amount amount, List availableAmounts, List editAmounts, AmountType amountType, int selectedCompression, String selectedCompressionText, int selectedCompressionIndex, CompressionMode compressionMode, List compressionOptions, boolean isPublicView, boolean isTradingActionsEnabled, boolean isSpotMarket, Position position, int mask, Object obj) {
        // Bits 1 to 32768 map to the sixteen parameters in order, at the same positions the
        // defaults constructor uses. Here, though, a set bit keeps the receiver's current value
        // rather than a fixed default. Example: to change only isSpotMarket, pass mask 0xFFFF with
        // bit 16384 cleared, which is 49151, together with the new flag. The other fifteen fields
        // are then copied from tradingControlUiData, and the argument passed for each of them is
        // ignored.
        if ((mask & 1) != 0) {
            orderType = tradingControlUiData.selectedOrderType;
        }
        if ((mask & 2) != 0) {
            candleTimeframe = tradingControlUiData.selectedTimeInterval;
        }
        if ((mask & 4) != 0) {
            availableTimeIntervals = tradingControlUiData.availableTimeIntervals;
        }
        if ((mask & 8) != 0) {
            amount = tradingControlUiData.selectedAmount;
        }
        if ((mask & 16) != 0) {
            availableAmounts = tradingControlUiData.availableAmounts;
        }
        if ((mask & 32) != 0) {
            editAmounts = tradingControlUiData.editAmounts;
        }
        if ((mask & 64) != 0) {
            amountType = tradingControlUiData.selectedAmountType;
        }
        if ((mask & 128) != 0) {
            selectedCompression = tradingControlUiData.selectedCompression;
        }
        if ((mask & 256) != 0) {
            selectedCompressionText = tradingControlUiData.selectedCompressionText;
        }
        if ((mask & 512) != 0) {
            selectedCompressionIndex = tradingControlUiData.selectedCompressionIndex;
        }
        if ((mask & 1024) != 0) {
            compressionMode = tradingControlUiData.compressionMode;
        }
        if ((mask & 2048) != 0) {
            compressionOptions = tradingControlUiData.compressionOptions;
        }
        if ((mask & 4096) != 0) {
            isPublicView = tradingControlUiData.isPublicView;
        }
        if ((mask & 8192) != 0) {
            isTradingActionsEnabled = tradingControlUiData.isTradingActionsEnabled;
        }
        if ((mask & 16384) != 0) {
            isSpotMarket = tradingControlUiData.isSpotMarket;
        }
        if ((mask & 32768) != 0) {
            position = tradingControlUiData.position;
        }
        // obj is never read. The values still pass through copy, so clearing a bit while passing
        // null for a checked parameter fails there.
        return tradingControlUiData.copy(orderType, candleTimeframe, availableTimeIntervals, amount, availableAmounts, editAmounts, amountType, selectedCompression, selectedCompressionText, selectedCompressionIndex, compressionMode, compressionOptions, isPublicView, isTradingActionsEnabled, isSpotMarket, position);
    }

    /**
     * Repeats the constructor's null checks and returns a new instance each time, even when every
     * argument equals the current field.
     */
    public final TradingControlUiData copy(OrderType selectedOrderType, CandleTimeframe selectedTimeInterval, List availableTimeIntervals, Amount selectedAmount, List availableAmounts, List editAmounts, AmountType selectedAmountType, int selectedCompression, String selectedCompressionText, int selectedCompressionIndex, CompressionMode compressionMode, List compressionOptions, boolean isPublicView, boolean isTradingActionsEnabled, boolean isSpotMarket, Position position) {
        Intrinsics.checkNotNullParameter(selectedOrderType, "selectedOrderType");
        Intrinsics.checkNotNullParameter(selectedTimeInterval, "selectedTimeInterval");
        Intrinsics.checkNotNullParameter(availableTimeIntervals, "availableTimeIntervals");
        Intrinsics.checkNotNullParameter(selectedAmount, "selectedAmount");
        Intrinsics.checkNotNullParameter(availableAmounts, "availableAmounts");
        Intrinsics.checkNotNullParameter(editAmounts, "editAmounts");
        Intrinsics.checkNotNullParameter(selectedAmountType, "selectedAmountType");
        Intrinsics.checkNotNullParameter(selectedCompressionText, "selectedCompressionText");
        Intrinsics.checkNotNullParameter(compressionMode, "compressionMode");
        Intrinsics.checkNotNullParameter(compressionOptions, "compressionOptions");
        // Arguments are passed by position in declaration order. Reordering the parameters of one
        // method without the other would silently swap fields of the same type, such as the three
        // boolean flags or the four lists.
        return new TradingControlUiData(selectedOrderType, selectedTimeInterval, availableTimeIntervals, selectedAmount, availableAmounts, editAmounts, selectedAmountType, selectedCompression, selectedCompressionText, selectedCompressionIndex, compressionMode, compressionOptions, isPublicView, isTradingActionsEnabled, isSpotMarket, position);
    }

    public final List getAvailableAmounts() {
        return this.availableAmounts;
    }

    public final List getAvailableTimeIntervals() {
        return this.availableTimeIntervals;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TradingControlUiData)) {
            return false;
        }
        TradingControlUiData tradingControlUiData = (TradingControlUiData) obj;
        // Fields compared with != are matched by identity; these are the order type, timeframe,
        // amount type and compression mode. Lists, strings, the amount and the position go through
        // Intrinsics.areEqual, which also counts two nulls as equal, so two states without a
        // position can match.
        if (this.selectedOrderType != tradingControlUiData.selectedOrderType) {
            return false;
        }
        if (this.selectedTimeInterval != tradingControlUiData.selectedTimeInterval) {
            return false;
        }
        // List equality follows content and order, so the same intervals in a different order make
        // two states unequal.
        if (!Intrinsics.areEqual(this.availableTimeIntervals, tradingControlUiData.availableTimeIntervals)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.selectedAmount, tradingControlUiData.selectedAmount)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.availableAmounts, tradingControlUiData.availableAmounts)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.editAmounts, tradingControlUiData.editAmounts)) {
            return false;
        }
        if (this.selectedAmountType != tradingControlUiData.selectedAmountType) {
            return false;
        }
        if (this.selectedCompression != tradingControlUiData.selectedCompression) {
            return false;
        }
        if (!Intrinsics.areEqual(this.selectedCompressionText, tradingControlUiData.selectedCompressionText)) {
            return false;
        }
        if (this.selectedCompressionIndex != tradingControlUiData.selectedCompressionIndex) {
            return false;
        }
        if (this.compressionMode != tradingControlUiData.compressionMode) {
            return false;
        }
        if (!Intrinsics.areEqual(this.compressionOptions, tradingControlUiData.compressionOptions)) {
            return false;
        }
        if (this.isPublicView != tradingControlUiData.isPublicView) {
            return false;
        }
        if (this.isTradingActionsEnabled != tradingControlUiData.isTradingActionsEnabled) {
            return false;
        }
        if (this.isSpotMarket != tradingControlUiData.isSpotMarket) {
            return false;
        }
        if (!Intrinsics.areEqual(this.position, tradingControlUiData.position)) {
            return false;
        }
        return true;
    }

    public final List getCompressionOptions() {
        return this.compressionOptions;
    }

    public final Position getPosition() {
        return this.position;
    }

    public final Amount getSelectedAmount() {
        return this.selectedAmount;
    }

    public final int getSelectedCompressionIndex() {
        return this.selectedCompressionIndex;
    }

    public final String getSelectedCompressionText() {
        return this.selectedCompressionText;
    }

    public final OrderType getSelectedOrderType() {
        return this.selectedOrderType;
    }

    public final CandleTimeframe getSelectedTimeInterval() {
        return this.selectedTimeInterval;
    }

    public final boolean isPublicView() {
        return this.isPublicView;
    }

    public final boolean isSpotMarket() {
        return this.isSpotMarket;
    }

    public final boolean isTradingActionsEnabled() {
        return this.isTradingActionsEnabled;
    }

    @Override
    public int hashCode() {
        // Folds the fifteen non-null fields by 31 in the order equals checks them. The trailing
        // multiplication makes room for the nullable position, which is added below.
        int result = ((((((((((((((this.selectedOrderType.hashCode() * 31 + this.selectedTimeInterval.hashCode()) * 31 + this.availableTimeIntervals.hashCode()) * 31 + this.selectedAmount.hashCode()) * 31
                + this.availableAmounts.hashCode()) * 31 + this.editAmounts.hashCode()) * 31 + this.selectedAmountType.hashCode()) * 31 + Integer.hashCode(this.selectedCompression)) * 31
                + this.selectedCompressionText.hashCode()) * 31 + Integer.hashCode(this.selectedCompressionIndex)) * 31 + this.compressionMode.hashCode()) * 31 + this.compressionOptions.hashCode()) * 31
                + Boolean.hashCode(this.isPublicView)) * 31 + Boolean.hashCode(this.isTradingActionsEnabled)) * 31 + Boolean.hashCode(this.isSpotMarket)) * 31;
        Position position = this.position;
        // A null position adds 0, so a state without a position hashes to the fifteen-field value
        // times 31.
        return result + (position == null ? 0 : position.hashCode());
    }

    @Override
    public String toString() {
        // Prints every field in declaration order using each value's own toString; a null position
        // appears as "null".
        return "TradingControlUiData(selectedOrderType=" + this.selectedOrderType + ", selectedTimeInterval=" + this.selectedTimeInterval + ", availableTimeIntervals=" + this.availableTimeIntervals + ", selectedAmount=" + this.selectedAmount + ", availableAmounts=" + this.availableAmounts + ", editAmounts=" + this.editAmounts + ", selectedAmountType=" + this.selectedAmountType + ", selectedCompression=" + this.selectedCompression + ", selectedCompressionText=" + this.selectedCompressionText + ", selectedCompressionIndex=" + this.selectedCompressionIndex + ", compressionMode=" + this.compressionMode + ", compressionOptions=" + this.compressionOptions + ", isPublicView=" + this.isPublicView + ", isTradingActionsEnabled=" + this.isTradingActionsEnabled + ", isSpotMarket=" + this.isSpotMarket + ", position=" + this.position + ")";
    }

    static {
        $stable = 8;
        // getDefaultCompressions is called three times in the expression below, once each for the
        // value, the text and the index. Elements are cast to Number, so a non-numeric element
        // fails the cast. For a three-element list, CollectionsKt.getLastIndex gives 2, which
        // coerceAtLeast with 0 leaves as it is.
        InstrumentSettings2.Companion companion = InstrumentSettings2.Companion;
        // Default state: a limit order on M1, the full CandleTimeframe.getEntries() list, dollars,
        // multiplier mode, all three flags false and no position. selectedCompression and its text
        // come from the same CollectionsKt.last expression over InstrumentSettings2's default compressions,
        // so the label mirrors the number, e.g. 10 and "10x". Mask 4096 (0x1000) only makes the
        // defaults constructor replace isPublicView with false, the value already passed. The
        // explicit text and index therefore stand.
        DEFAULT = new TradingControlUiData(OrderType.LIMIT, CandleTimeframe.M1, CandleTimeframe.getEntries(), new Amount("", ""), CollectionsKt.emptyList(), CollectionsKt.emptyList(), AmountType.DOLLARS, ((Number) CollectionsKt.last(companion.getDefaultCompressions())).intValue(), ((Object) CollectionsKt.last(companion.getDefaultCompressions())) + "x", RangesKt.coerceAtLeast(CollectionsKt.getLastIndex(companion.getDefaultCompressions()), 0), CompressionMode.MULTIPLIER, CollectionsKt.emptyList(), false, false, false, null, 4096, null);
    }

    /**
     * Returns the shared instance, so a changed state should be derived from it through copy,
     * which leaves the shared instance as it was.
     */
    public static final TradingControlUiData getDefault() {
        return DEFAULT;
    }

    /**
     * Pairs an id with its display text. Both take part in equality, so the same id with different
     * text counts as a different amount.
     */
    public static final class Amount {
        private final String id;
        private final String text;

        public Amount(String id, String text) {
            Intrinsics.checkNotNullParameter(id, "id");
            Intrinsics.checkNotNullParameter(text, "text");
            this.id = id;
            this.text = text;
        }

        public final String getId() {
            return this.id;
        }

        public final String getText() {
            return this.text;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Amount)) {
                return false;
            }
            Amount amount = (Amount) obj;
            if (!Intrinsics.areEqual(this.id, amount.id)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.text, amount.text)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Both fields are non-null after the constructor's checks, so neither needs a null
            // branch here.
            return this.id.hashCode() * 31 + this.text.hashCode();
        }

        @Override
        public String toString() {
            return "Amount(id=" + this.id + ", text=" + this.text + ")";
        }
    }

    /**
     * DEFAULT selects DOLLARS. The outer equals compares this field by identity.
     */
    public enum AmountType {
        LOT_SIZE,
        DOLLARS;

        /**
         * Built from values(), so entries keep declaration order: LOT_SIZE first, then DOLLARS.
         */
        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    public static final class Companion {
        /**
         * The marker argument is never read. The outer class calls this constructor with null to
         * create its single Companion field.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}

        /**
         * Reads the static DEFAULT at call time, so it returns the very instance the outer
         * getDefault does.
         */
        public final TradingControlUiData getDefault() {
            return TradingControlUiData.getDefault();
        }
    }

    /**
     * DEFAULT uses MULTIPLIER, paired there with the "x" suffix on the compression text.
     */
    public enum CompressionMode {
        MULTIPLIER,
        PERCENT;

        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    /**
     * Links an index to its label. Both fields take part in equality and hashing, so two options
     * sharing an index but not a label are distinct.
     */
    public static final class CompressionOption {
        private final int index;
        private final String text;

        public CompressionOption(int index, String text) {
            Intrinsics.checkNotNullParameter(text, "text");
            this.index = index;
            this.text = text;
        }

        public final int getIndex() {
            return this.index;
        }

        public final String getText() {
            return this.text;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CompressionOption)) {
                return false;
            }
            CompressionOption compressionOption = (CompressionOption) obj;
            if (this.index != compressionOption.index) {
                return false;
            }
            // Intrinsics.areEqual is a null-safe equals. Since the constructor rules out a null
            // text, this reduces to String.equals.
            if (!Intrinsics.areEqual(this.text, compressionOption.text)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return Integer.hashCode(this.index) * 31 + this.text.hashCode();
        }

        @Override
        public String toString() {
            return "CompressionOption(index=" + this.index + ", text=" + this.text + ")";
        }
    }

    /**
     * Keeps one amount's id together with a dollar value and a lot value, both stored as doubles.
     */
    public static final class EditAmount {
        private final String id;
        private final double dollarValue;
        private final double lotValue;

        /**
         * Only id is checked. The two doubles are primitives and accept any value, including NaN
         * and negatives.
         */
        public EditAmount(String id, double dollarValue, double lotValue) {
            Intrinsics.checkNotNullParameter(id, "id");
            this.id = id;
            this.dollarValue = dollarValue;
            this.lotValue = lotValue;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof EditAmount)) {
                return false;
            }
            EditAmount editAmount = (EditAmount) obj;
            if (!Intrinsics.areEqual(this.id, editAmount.id)) {
                return false;
            }
            // Double.compare makes NaN match NaN and keeps 0.0 apart from -0.0, in step with
            // Double.hashCode below.
            if (Double.compare(this.dollarValue, editAmount.dollarValue) != 0) {
                return false;
            }
            return Double.compare(this.lotValue, editAmount.lotValue) == 0;
        }

        @Override
        public int hashCode() {
            return (this.id.hashCode() * 31 + Double.hashCode(this.dollarValue)) * 31 + Double.hashCode(this.lotValue);
        }

        @Override
        public String toString() {
            return "EditAmount(id=" + this.id + ", dollarValue=" + this.dollarValue + ", lotValue=" + this.lotValue + ")";
        }
    }

    /**
     * Four order kinds in declaration order; DEFAULT starts on LIMIT.
     */
    public enum OrderType {
        LIMIT,
        STOP,
        SL_TP,
        CLOSE_BY_LIMIT;

        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    /**
     * Implemented here by Futures and Spot. The outer class also accepts null in place of a
     * Position, and DEFAULT holds null.
     */
    public interface Position {
        /**
         * Holds a futures-type position almost entirely as display strings, so no arithmetic
         * happens in this class. amount and profitLoss sit beside displayAmount and
         * displayProfitLoss, and nothing here derives one pair from the other, so callers must
         * fill both.
         */
        final class Futures implements Position {
            private final String symbol;
            private final Side side;
            private final String leverage;
            private final String lastPrice;
            private final String entryPrice;
            private final String amount;
            private final String sumInDollar;
            private final ProfitLoss profitLoss;
            private final String profitLossPercent;
            /**
             * This nullable field is compared by identity in equals and counts as 0 in hashCode
             * when null.
             */
            private final ClosePercent loadingPortion;
            private final String displayAmount;
            private final ProfitLoss displayProfitLoss;

            public Futures(String symbol, Side side, String leverage, String lastPrice, String entryPrice, String amount,
                    String sumInDollar, ProfitLoss profitLoss, String profitLossPercent, ClosePercent loadingPortion,
                    String displayAmount, ProfitLoss displayProfitLoss) {
                // Eleven of the twelve parameters are checked, so a Futures can hold null only in
                // loadingPortion.
                Intrinsics.checkNotNullParameter(symbol, "symbol");
                Intrinsics.checkNotNullParameter(side, "side");
                Intrinsics.checkNotNullParameter(leverage, "leverage");
                Intrinsics.checkNotNullParameter(lastPrice, "lastPrice");
                Intrinsics.checkNotNullParameter(entryPrice, "entryPrice");
                Intrinsics.checkNotNullParameter(amount, "amount");
                Intrinsics.checkNotNullParameter(sumInDollar, "sumInDollar");
                Intrinsics.checkNotNullParameter(profitLoss, "profitLoss");
                Intrinsics.checkNotNullParameter(profitLossPercent, "profitLossPercent");
                Intrinsics.checkNotNullParameter(displayAmount, "displayAmount");
                Intrinsics.checkNotNullParameter(displayProfitLoss, "displayProfitLoss");
                this.symbol = symbol;
                this.side = side;
                this.leverage = leverage;
                this.lastPrice = lastPrice;
                this.entryPrice = entryPrice;
                this.amount = amount;
                this.sumInDollar = sumInDollar;
                this.profitLoss = profitLoss;
                this.profitLossPercent = profitLossPercent;
                this.loadingPortion = loadingPortion;
                this.displayAmount = displayAmount;
                this.displayProfitLoss = displayProfitLoss;
            }

            public final String getAmount() {
                return this.amount;
            }

            public final String getDisplayAmount() {
                return this.displayAmount;
            }

            public final ProfitLoss getDisplayProfitLoss() {
                return this.displayProfitLoss;
            }

            public final String getEntryPrice() {
                return this.entryPrice;
            }

            public final String getLastPrice() {
                return this.lastPrice;
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof Futures)) {
                    return false;
                }
                Futures futures = (Futures) obj;
                if (!Intrinsics.areEqual(this.symbol, futures.symbol)) {
                    return false;
                }
                if (this.side != futures.side) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.leverage, futures.leverage)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.lastPrice, futures.lastPrice)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.entryPrice, futures.entryPrice)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.amount, futures.amount)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.sumInDollar, futures.sumInDollar)) {
                    return false;
                }
                // profitLoss is compared through equals, so a Profit and a Loss wrapping the same
                // string are unequal.
                if (!Intrinsics.areEqual(this.profitLoss, futures.profitLoss)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.profitLossPercent, futures.profitLossPercent)) {
                    return false;
                }
                // Identity comparison of the nullable ClosePercent; two nulls match.
                if (this.loadingPortion != futures.loadingPortion) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.displayAmount, futures.displayAmount)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.displayProfitLoss, futures.displayProfitLoss)) {
                    return false;
                }
                return true;
            }

            public final String getLeverage() {
                return this.leverage;
            }

            public final ClosePercent getLoadingPortion() {
                return this.loadingPortion;
            }

            public final ProfitLoss getProfitLoss() {
                return this.profitLoss;
            }

            @Override
            public int hashCode() {
                // Folds the nine leading non-null fields by 31 in equals order. The nullable
                // loadingPortion is added separately below.
                int result = ((((((((this.symbol.hashCode() * 31 + this.side.hashCode()) * 31 + this.leverage.hashCode()) * 31 + this.lastPrice.hashCode()) * 31
                        + this.entryPrice.hashCode()) * 31 + this.amount.hashCode()) * 31 + this.sumInDollar.hashCode()) * 31 + this.profitLoss.hashCode()) * 31
                        + this.profitLossPercent.hashCode()) * 31;
                ClosePercent loadingPortion = this.loadingPortion;
                // A null loadingPortion adds 0. The display amount and display profit or loss are
                // folded in last, in equals order.
                return ((result + (loadingPortion == null ? 0 : loadingPortion.hashCode())) * 31 + this.displayAmount.hashCode()) * 31 + this.displayProfitLoss.hashCode();
            }

            public final String getProfitLossPercent() {
                return this.profitLossPercent;
            }

            public final Side getSide() {
                return this.side;
            }

            public final String getSumInDollar() {
                return this.sumInDollar;
            }

            public final String getSymbol() {
                return this.symbol;
            }

            @Override
            public String toString() {
                // Prints all twelve fields in declaration order, with a null loadingPortion shown
                // as "null".
                return "Futures(symbol=" + this.symbol + ", side=" + this.side + ", leverage=" + this.leverage + ", lastPrice=" + this.lastPrice
                        + ", entryPrice=" + this.entryPrice + ", amount=" + this.amount + ", sumInDollar=" + this.sumInDollar + ", profitLoss=" + this.profitLoss
                        + ", profitLossPercent=" + this.profitLossPercent + ", loadingPortion=" + this.loadingPortion + ", displayAmount=" + this.displayAmount
                        + ", displayProfitLoss=" + this.displayProfitLoss + ")";
            }
        }

        /**
         * Holds a spot position as two preformatted strings, an amount and a total value. Both are
         * required and both take part in equality and hashing.
         */
        final class Spot implements Position {
            private final String amount;
            private final String totalValue;

            public Spot(String amount, String totalValue) {
                Intrinsics.checkNotNullParameter(amount, "amount");
                Intrinsics.checkNotNullParameter(totalValue, "totalValue");
                this.amount = amount;
                this.totalValue = totalValue;
            }

            public final String getAmount() {
                return this.amount;
            }

            public final String getTotalValue() {
                return this.totalValue;
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof Spot)) {
                    return false;
                }
                Spot spot = (Spot) obj;
                if (!Intrinsics.areEqual(this.amount, spot.amount)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.totalValue, spot.totalValue)) {
                    return false;
                }
                return true;
            }

            @Override
            public int hashCode() {
                return this.amount.hashCode() * 31 + this.totalValue.hashCode();
            }

            @Override
            public String toString() {
                return "Spot(amount=" + this.amount + ", totalValue=" + this.totalValue + ")";
            }
        }
    }

    /**
     * The case is told by which implementation wraps the string, Profit or Loss. The string itself
     * is stored as given.
     */
    public interface ProfitLoss {
        final class Loss implements ProfitLoss {
            private final String value;

            public Loss(String value) {
                Intrinsics.checkNotNullParameter(value, "value");
                this.value = value;
            }

            public final String getValue() {
                return this.value;
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof Loss)) {
                    // The instanceof test rejects a Profit, so Loss("x") and Profit("x") are
                    // unequal even though their hash codes match.
                    return false;
                }
                Loss loss = (Loss) obj;
                if (!Intrinsics.areEqual(this.value, loss.value)) {
                    return false;
                }
                return true;
            }

            @Override
            public int hashCode() {
                // Equal to value.hashCode, the same as Profit's. This is allowed because equals
                // still tells the two classes apart.
                return this.value.hashCode();
            }

            @Override
            public String toString() {
                return "Loss(value=" + this.value + ")";
            }
        }

        final class Profit implements ProfitLoss {
            private final String value;

            public Profit(String value) {
                Intrinsics.checkNotNullParameter(value, "value");
                this.value = value;
            }

            public final String getValue() {
                return this.value;
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                // Mirrors Loss: only another Profit with an equal string matches.
                if (!(obj instanceof Profit)) {
                    return false;
                }
                Profit profit = (Profit) obj;
                if (!Intrinsics.areEqual(this.value, profit.value)) {
                    return false;
                }
                return true;
            }

            @Override
            public int hashCode() {
                return this.value.hashCode();
            }

            @Override
            public String toString() {
                return "Profit(value=" + this.value + ")";
            }
        }
    }

    /**
     * Required in Futures. There it is compared by identity in equals and hashed through hashCode.
     */
    public enum Side {
        BUY,
        SELL;

        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    }
}

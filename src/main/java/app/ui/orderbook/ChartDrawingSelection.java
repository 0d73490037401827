/*
 * Immutable snapshot of a selected chart drawing's style: a token and a revision, the drawing id,
 * a color string, a LineStyle, an integer line width and a draft flag. All seven fields take part
 * in equals, hashCode and toString, so a change in revision or in any style field yields a
 * distinct value. The constructor rejects null for the four reference arguments and accepts any
 * int width, including zero or negatives.
 */
package app.ui.orderbook;

import kotlin.jvm.internal.Intrinsics;

public final class ChartDrawingSelection {
    private final String color;
    private final String drawingId;
    private final boolean draft;
    private final LineStyle lineStyle;
    private final int lineWidth;
    private final long revision;
    private final String token;

    public final String getColor() {
        return this.color;
    }

    public final String getDrawingId() {
        return this.drawingId;
    }

    public final LineStyle getLineStyle() {
        return this.lineStyle;
    }

    public final int getLineWidth() {
        return this.lineWidth;
    }

    public final long getRevision() {
        return this.revision;
    }

    /**
     * Token and revision are compared first, then the drawing and style fields. lineStyle uses !=
     * because enum constants are singletons.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChartDrawingSelection)) return false;
        var that = (ChartDrawingSelection) o;
        if (!Intrinsics.areEqual(token, that.token)) return false;
        if (revision != that.revision) return false;
        if (!Intrinsics.areEqual(drawingId, that.drawingId)) return false;
        if (!Intrinsics.areEqual(color, that.color)) return false;
        if (lineStyle != that.lineStyle) return false;
        if (lineWidth != that.lineWidth) return false;
        if (draft != that.draft) return false;
        return true;
    }

    public final String getToken() {
        return this.token;
    }

    public final boolean isDraft() {
        return this.draft;
    }

    public int hashCode() {
        int n = token.hashCode();
        // Long.hashCode XORs the high 32 bits into the low ones. Revision 1 contributes 1, and
        // revision 2^32 also contributes 1.
        int temp = Long.hashCode(revision);
        int n2 = n * 31 + temp;
        temp = drawingId.hashCode();
        n = n2 * 31 + temp;
        temp = color.hashCode();
        n2 = n * 31 + temp;
        temp = lineStyle.hashCode();
        n = n2 * 31 + temp;
        temp = Integer.hashCode(lineWidth);
        n2 = n * 31 + temp;
        temp = Boolean.hashCode(draft);
        n = n2 * 31 + temp;
        return n;
    }

    /**
     * The fields are copied into locals before concatenation, and the draft flag is printed under
     * the label isDraft.
     */
    public String toString() {
        String token = this.token;
        long revision = this.revision;
        String drawingId = this.drawingId;
        String color = this.color;
        LineStyle lineStyle = this.lineStyle;
        int lineWidth = this.lineWidth;
        boolean draft = this.draft;
        return "ChartDrawingSelection(token=" + token + ", revision=" + revision + ", drawingId=" + drawingId + ", color=" + color + ", lineStyle=" + lineStyle + ", lineWidth=" + lineWidth + ", isDraft=" + draft + ")";
    }

    /**
     * The colorHex argument is stored as color, and its null-check message names it color.
     */
    public ChartDrawingSelection(String token, long revision, String drawingId, String colorHex, LineStyle lineStyle, int lineWidth, boolean isDraft) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(drawingId, "drawingId");
        Intrinsics.checkNotNullParameter(colorHex, "color");
        Intrinsics.checkNotNullParameter(lineStyle, "lineStyle");
        this.token = token;
        this.revision = revision;
        this.drawingId = drawingId;
        this.color = colorHex;
        this.lineStyle = lineStyle;
        this.lineWidth = lineWidth;
        this.draft = isDraft;
    }
}

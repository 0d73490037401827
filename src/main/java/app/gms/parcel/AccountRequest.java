/*
 * Carries an Android account, an integer session type and an optional Google sign-in account
 * across a Parcel in the safe-parcel layout. writeToParcel tags each value with a field id from 1
 * to 4, and AccountRequestCreator rebuilds the object by matching those same ids, so the two must
 * change together.
 */
package app.gms.parcel;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import app.gms.safeparcel.BaseSafeParcelable;
import app.gms.safeparcel.ParcelFieldWriter;

public final class AccountRequest extends BaseSafeParcelable {
    public static final Parcelable.Creator<AccountRequest> CREATOR = new AccountRequestCreator();
    /**
     * Written as field 1. The public constructor always sets it to 2.
     */
    final int version;
    private final Account account;
    private final int sessionType;
    private final GoogleSignInAccount signInAccount;

    AccountRequest(int version, Account account, int sessionType, GoogleSignInAccount signInAccount) {
        this.version = version;
        this.account = account;
        this.sessionType = sessionType;
        this.signInAccount = signInAccount;
    }

    /**
     * Public entry point. It fixes the version at 2 and keeps the other three values as given.
     */
    public AccountRequest(Account account, int i, GoogleSignInAccount googleSignInAccount) {
        this(2, account, i, googleSignInAccount);
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel out, int flags) {
        // The start position returned here is what finish needs to close the object header with
        // its final size.
        int start = ParcelFieldWriter.begin(out);
        int version = this.version;
        ParcelFieldWriter.writeInt(out, 1, version);
        ParcelFieldWriter.writeParcelable(out, 2, this.account, flags, false);
        ParcelFieldWriter.writeInt(out, 3, this.sessionType);
        ParcelFieldWriter.writeParcelable(out, 4, this.signInAccount, flags, false);
        ParcelFieldWriter.finish(out, start);
    }
}

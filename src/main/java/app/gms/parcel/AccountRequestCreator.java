/*
 * Rebuilds an AccountRequest from a safe-parcel object by reading tagged fields up to the end
 * position of its object header, in whatever order they arrive. Ids 1 to 4 map to version,
 * account, session type and sign-in account. Any other id is skipped, and a field that never
 * appears keeps its default of 0 or null.
 */
package app.gms.parcel;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AccountRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the position where this object's data ends, and the loop below stops there.
        int size = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        int sessionType = 0;
        Account account = null;
        GoogleSignInAccount account1 = null;
        while (parcel.dataPosition() < size) {
            final int field = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(field)) {
                default: {
                    // Unknown ids are stepped over, so a parcel that carries extra fields still
                    // decodes.
                    SafeParcelReader.skipUnknownField(parcel, field);
                    break;
                }
                case 1: {
                    version = SafeParcelReader.readInt(parcel, field);
                    break;
                }
                case 2: {
                    account = (Account) SafeParcelReader.createParcelable(parcel, field, Account.CREATOR);
                    break;
                }
                case 3: {
                    sessionType = SafeParcelReader.readInt(parcel, field);
                    break;
                }
                case 4: {
                    account1 = (GoogleSignInAccount) SafeParcelReader.createParcelable(parcel, field, GoogleSignInAccount.CREATOR);
                    break;
                }
            }
        }
        // Checks that reading stopped exactly at the end position from validateObjectHeader.
        SafeParcelReader.ensureAtEnd(parcel, size);
        return new AccountRequest(version, account, sessionType, account1);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AccountRequest[size];
    }
}

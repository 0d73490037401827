package host

import java.io.File
import java.io.FileDescriptor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLinux

/**
 * The host's part of the phone's system calls: a phone opens a directory to fsync it (the account
 * database does so after it deletes or renames its files); Robolectric's open works on files only.
 * A directory gets a descriptor that fsync and close accept.
 */
@Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
class PhoneLinux : ShadowLinux() {
    @Implementation
    public override fun open(path: String, flags: Int, mode: Int): FileDescriptor =
        if (File(path).isDirectory) FileDescriptor() else super.open(path, flags, mode)
}

/*
 * Holds the mutable state for one socket connection. This is a shared flow of incoming messages,
 * the session object, the job reading from it, a deferred value for the cloud acknowledgement, and
 * a count of subscribers. Only messages is fixed at construction; the other four fields can be
 * replaced through setters. Equality and hashing cover all five fields, so the hash value changes
 * whenever a setter runs. An entry must therefore not be mutated while it is stored as a key in a
 * hash-based collection.
 */
package notification;

import Q7.c_2;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.CompletableDeferred;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.MutableSharedFlow;

final class NotificationSocketConnectionEntry {
    /**
     * hashCode calls messages.hashCode() without a null check, so messages must not be null.
     */
    private final MutableSharedFlow messages;
    /**
     * Session, readerJob and cloudAcknowledgement may be null. hashCode counts a null as 0, and
     * equals treats two nulls as equal.
     */
    private c_2 session;
    private Job readerJob;
    private CompletableDeferred cloudAcknowledgement;
    /**
     * A plain int with no bounds check. setSubscribersCount stores any value given, including
     * negative ones.
     */
    private int subscribersCount;
    
    public NotificationSocketConnectionEntry(final MutableSharedFlow messages, final c_2 session, final Job readerJob, final CompletableDeferred cloudAcknowledgement, final int subscribersCount) {
        super();
        this.messages = messages;
        this.session = session;
        this.readerJob = readerJob;
        this.cloudAcknowledgement = cloudAcknowledgement;
        this.subscribersCount = subscribersCount;
    }
    
    public final CompletableDeferred getCloudAcknowledgement() {
        return this.cloudAcknowledgement;
    }
    
    public final MutableSharedFlow getMessages() {
        return this.messages;
    }
    
    public final Job getReaderJob() {
        return this.readerJob;
    }
    
    public final c_2 getSession() {
        return this.session;
    }
    
    public final int getSubscribersCount() {
        return this.subscribersCount;
    }
    
    @Override
    public boolean equals(final Object o) {
        // Two entries are equal only when all five fields match, each compared with a null-aware
        // equality check.
        return this == o || (o instanceof NotificationSocketConnectionEntry && Intrinsics.areEqual((Object)this.messages, (Object)((NotificationSocketConnectionEntry)o).messages) && Intrinsics.areEqual((Object)this.session, (Object)((NotificationSocketConnectionEntry)o).session) && Intrinsics.areEqual((Object)this.readerJob, (Object)((NotificationSocketConnectionEntry)o).readerJob) && Intrinsics.areEqual((Object)this.cloudAcknowledgement, (Object)((NotificationSocketConnectionEntry)o).cloudAcknowledgement) && this.subscribersCount == ((NotificationSocketConnectionEntry)o).subscribersCount);
    }
    
    public final void setCloudAcknowledgement(final CompletableDeferred cloudAcknowledgement) {
        this.cloudAcknowledgement = cloudAcknowledgement;
    }
    
    public final void setReaderJob(final Job readerJob) {
        this.readerJob = readerJob;
    }
    
    public final void setSession(final c_2 session) {
        this.session = session;
    }
    
    @Override
    public int hashCode() {
        // Combines the fields in declaration order, multiplying the running total by 31 before
        // each field is added.
        int n = this.messages.hashCode() * 31;
        final c_2 session = this.session;
        int hashCode = 0;
        int hashCode2;
        if (session == null) {
            hashCode2 = 0;
        }
        else {
            hashCode2 = session.hashCode();
        }
        n = (n + hashCode2) * 31;
        final Job readerJob = this.readerJob;
        int hashCode3;
        if (readerJob == null) {
            hashCode3 = 0;
        }
        else {
            hashCode3 = readerJob.hashCode();
        }
        n = (n + hashCode3) * 31;
        final CompletableDeferred cloudAcknowledgement = this.cloudAcknowledgement;
        if (cloudAcknowledgement != null) {
            hashCode = cloudAcknowledgement.hashCode();
        }
        return (n + hashCode) * 31 + Integer.hashCode(this.subscribersCount);
    }
    
    public final void setSubscribersCount(final int subscribersCount) {
        this.subscribersCount = subscribersCount;
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("NotificationSocketConnectionEntry(messages=");
        sb.append(this.messages);
        sb.append(", session=");
        sb.append(this.session);
        sb.append(", readerJob=");
        sb.append(this.readerJob);
        sb.append(", cloudAcknowledgement=");
        sb.append(this.cloudAcknowledgement);
        sb.append(", subscribersCount=");
        sb.append(this.subscribersCount);
        sb.append(')');
        return sb.toString();
    }
}

/*
 * Immutable bundle of login-flow results. The constructor is private, and each of the four
 * factories fills only its own fields and leaves the rest null, so a receiver can tell which case
 * it got by which fields are set.
 */
package com.garnovan.taxi.android.customer.ux1.model;

import com.google.android.gms.auth.UserRecoverableAuthException;

/**
 * задаёт различные промежуточные сообщения/параметры, которые должны передаваться в экраны через intent-ы
 * и исключают надобность длительно живущих данных в Model
 */
public class LocalLoginSummary
{
    public final UserRecoverableAuthException googleAuthException;
    public final String registrationErrorReason;
    public final String appInitialStateId;
    public final String googleSelectedEmail;
    public final String googleRealEmail;
    
    private LocalLoginSummary(UserRecoverableAuthException aGoogleAuthException, 
        String aRegistrationErrorReason,
        String aAppInitialStateId,
        String aGoogleSelectedEmail,
        String aGoogleRealEmail)
    {
        googleAuthException = aGoogleAuthException;
        registrationErrorReason = aRegistrationErrorReason;
        appInitialStateId = aAppInitialStateId;
        googleSelectedEmail = aGoogleSelectedEmail;
        googleRealEmail = aGoogleRealEmail;
    }
    
    /**
     * Keeps the Google Play services auth exception together with the email the user picked, so
     * the receiver has both the exception and the account it concerns.
     */
    public static LocalLoginSummary createSummaryForUserRecoverableAuthException(UserRecoverableAuthException aGoogleAuthException,
        String aGoogleSelectedEmail)
    {
        return new LocalLoginSummary(aGoogleAuthException, null, null, aGoogleSelectedEmail, null);
    }
    
    public static LocalLoginSummary createSummaryForRegistrationErrorReason(String aRegistrationErrorReason)
    {
        return new LocalLoginSummary(null, aRegistrationErrorReason, null, null, null);
    }
    
    public static LocalLoginSummary createSummaryForInitialStateId(String aInitialStateId)
    {
        return new LocalLoginSummary(null, null, aInitialStateId, null, null);
    }
    
    /**
     * Carries both the email the user selected and the one Google reported, for the case where
     * they differ; the other three fields stay null.
     */
    public static LocalLoginSummary createSummaryForDiffEmails(String aGoogleSelectedEmail, String aGoogleRealEmail)
    {
        return new LocalLoginSummary(null, null, null, aGoogleSelectedEmail, aGoogleRealEmail);
    }
}

package com.renmelia.etpushsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.annotation.Size;
import android.text.TextUtils;

import com.renmelia.etpushsdk.util.Coordinate;
import com.renmelia.etpushsdk.util.Encryptor;
import com.renmelia.etpushsdk.util.Logger2;
import com.renmelia.etpushsdk.util.Preconditions;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Locale;

/**
 * For the most part this class replication the functionality of {@see android.content.SharedPreferences}.
 * What this class offers is the encryption of those values.  This means that the values
 * are not stored in plain text.  The values are still available for use by
 * your application.
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CustomerPreferences
{

	private static final String logTag = Logger2.createTag(CustomerPreferences.class);
	private final SharedPreferences preferences;
	private final Encryptor encryptor;

	/**
	 * @param context   for fetching shared preferences
	 * @param encryptor for encrypting values
	 */
	CustomerPreferences(@NonNull Context context, @NonNull Encryptor encryptor)
    {
        // Every key lives in the private "ETCustomerPrefs" file; renaming it leaves values stored
        // earlier behind in the old file.
        preferences = context.getSharedPreferences("ETCustomerPrefs", Context.MODE_PRIVATE);
        this.encryptor = encryptor;
    }

	/**
	 * Returns a string value associated with the specified key.  If none exists the given default value
	 * (which may be null) will be returned.  Any failure due to encryption will also result in the default value
	 *
	 * @param key          short key describing the value to be retrieved
	 * @param defaultValue to be returned when failure occurs or a value does not exist for the given key
	 * @return value associated with the key, or the defaultValue otherwise
	 */
	@Nullable
	public String getStoredValue(@NonNull @Size(min = 1L) String key, String defaultValue)
	{
		return getDecryptedValue(key, defaultValue);
	}

	/**
	 * Stores a string value associated with the given key.  Note that any character is allowed in this value
	 * since this data is encrypted.
	 *
	 * @param key   short key describing the value to be stored
	 * @param value of the value to be stored
	 */
	public void storeValue(@NonNull @Size(min = 1L) String key, @NonNull String value)
	{
		try {
			putEncryptedValue(key, value);
		} catch (GeneralSecurityException | UnsupportedEncodingException e) {
			// Failures surface only as a verbose log; the caller gets no signal and any earlier
			// value for the key stays as it was.
			Logger2.verbose(logTag, String.format(Locale.ENGLISH, "Value for key %s not stored.", key), e);
		}
	}

	/**
	 * Clears all user defined settings.
	 */
	void clearAll()
    {
        // Empties the whole file, including the stored last location.
        preferences.edit().clear().apply();
    }

	/**
	 * Stores a string encryptedValue associated with the specified key.
	 *
	 * @param key   short key describing the value to be stored
	 * @param value of the value to be stored
	 * @throws GeneralSecurityException should the encryption routines fail
	 * @throws UnsupportedEncodingException same
	 * @see #encryptor
	 */
	@SuppressLint("CommitPrefEdits")
	private void putEncryptedValue(@NonNull @Size(min = 1L) String key, @NonNull String value) throws
            GeneralSecurityException, UnsupportedEncodingException
	{
		// Encryption runs before the edit is applied, so a throw leaves the earlier value
		// untouched; apply() writes to disk asynchronously.
		preferences.edit().putString(key, encryptor.encrypt(value))
				.apply();
	}

	/**
	 * Returns a string encryptedValue associated with the specified key.  If none exists the
	 * given default value (which may be null) will be returned.  Any failure due to encryption will
	 * also result in the default value
	 *
	 * @param key          short key describing the value to be retrieved
	 * @param defaultValue to be returned when failure occurs or a encryptedValue does not exist for
	 *                     the given key
	 * @return value associated with the key, or the defaultValue otherwise
	 */
	@Nullable
	private String getDecryptedValue(@NonNull @Size(min = 1L) String key, String defaultValue)
	{
		String value = null;
		// A missing key skips decryption and returns the default.
		String encryptedValue = preferences.getString(key, null);
		if(encryptedValue != null)
		{
			try
			{
				value = encryptor.decrypt(encryptedValue);
			}
			catch(GeneralSecurityException | UnsupportedEncodingException e)
			{
				Exception ex = e;
				Logger2.verbose(logTag, ex.getMessage(), ex);
			}
		}
		// A failed or null decryption also yields the default, so callers cannot tell it apart
		// from a missing key.
		return value != null ? value : defaultValue;
	}

	/**
	 * Removes a value from the stored custom preferences.
	 * @param key short key describing the value to be removed.
	 */
	public void removeValue(@NonNull @Size(min = 1L) String key)
	{
        preferences.edit().remove(key).apply();
	}

	/**
	 * Stores the last user location as encrypted values.
	 */
	void storeLastLocation(Double lat, Double lon)
	{
        try
        {
			// A null coordinate raises ETPreconditionException, caught below so that neither key
			// is left half-written.
			Preconditions.checkNotEmpty(lat, "Latitude may not be null.", Preconditions.FailureMode.ERROR);
			Preconditions.checkNotEmpty(lon, "Latitude may not be null.", Preconditions.FailureMode.ERROR);
			// String.valueOf keeps the text readable by Double.parseDouble in getLastLocation,
			// e.g. -33.86 is stored as "-33.86".
			putEncryptedValue("et_last_location_latitude", String.valueOf(lat));
			putEncryptedValue("et_last_location_longitude", String.valueOf(lon));
		}
		catch(GeneralSecurityException | UnsupportedEncodingException  | ETPreconditionException e)
		{
			Logger2.warn(logTag, "Last location could not be stored.");
			// remove both items if either value ends up not stored
			removeValue("et_last_location_latitude");
			removeValue("et_last_location_longitude");
		}
	}

	/**
	 * Retrieves the last user location if available.
	 * @return Coordinate of the last location of the user
	 */
	@Nullable
    Coordinate getLastLocation()
	{
		// The empty default makes missing and undecryptable values fail the isEmpty check below.
		String lat = getDecryptedValue("et_last_location_latitude", "");
		String lon = getDecryptedValue("et_last_location_longitude", "");
		Coordinate coordinate = null;

		if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon))
		{
			try
			{
				coordinate = new Coordinate(Double.parseDouble(lat), Double.parseDouble(lon));
			}
			catch(NumberFormatException ignored)
			{
				// unparsable stored values yield no coordinate
			}
		}

		// Null unless both values are present, decrypt and parse; one value alone never produces a
		// coordinate.
		return coordinate;
	}
}

/*
 * Migrates user data left by an earlier install of the app into UserRepository. It first moves a
 * trip-search database file into the app's database directory. It then loads a password-protected
 * KeyStore file whose secret-key entries each hold one URL-encoded account record, and prefers the
 * authenticated account over the anonymous one. Person id, app id and device id are copied, old
 * shared preferences are mapped and cleared, and the keystore file is deleted last. If no account
 * qualifies or the device id is missing, the error is recorded in Crashlytics and the file is
 * kept.
 */
package se.melvenor.togo.migrate

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import se.melvenor.togo.purchase.PaymentMethod
import se.melvenor.togo.user.UserRepository
import java.io.FileInputStream
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.nio.charset.Charset
import java.security.KeyStore
import java.util.Collections

class FromXamarinUpgrader(val context: Context, val userRepository: UserRepository) {

    /**
     * One parsed keystore entry: alias is filled in from the entry alias after parsing, and
     * properties maps decoded keys to decoded values, null when a pair has no "=".
     */
    data class XamarinAccount(
        var alias: String? = null,
        var username: String? = null,
        val properties: MutableMap<String, String?> = mutableMapOf()
    )

    /**
     * The field name must match the JSON key exactly, because Gson maps by field name.
     */
    data class LegacyPersonKeyStoreContract(
        val PersonId: String? = null
    )

    companion object {
        private const val PAYMENT_METHOD_SWISH = 1
        private const val PAYMENT_METHOD_CARD = 2
    }

    fun upgradeIfNecessary() {
        moveTripSearchesDatabase()

        // No keystore file means there is nothing to migrate, so only the database move has
        // happened.
        val accounts = getAccounts() ?: return
        val authenticatedAccount = accounts.firstOrNull { it.alias == "PROD_AUTHENTICATED_TOGO-com.vaesttrafik.vaesttrafik" }
        val anonymousAccount = accounts.firstOrNull { it.alias == "PROD_ANONYMOUS_TOGO-com.vaesttrafik.vaesttrafik" }

        val accountToUseForMigration = authenticatedAccount ?: anonymousAccount
        if (accountToUseForMigration == null) {
            val alias = "Found accounts: ${accounts.map { it.alias }.joinToString()}, but no specific account to use for migration"
            FirebaseCrashlytics.getInstance().recordException(IllegalArgumentException(alias))
            return
        }

        // The "person" property holds JSON; if it is missing, Gson returns null and no person id
        // is set.
        val userKeyStoreContent = Gson().fromJson(accountToUseForMigration.properties["person"], LegacyPersonKeyStoreContract::class.java)
        userRepository.setPersonId(userKeyStoreContent?.PersonId)
        userRepository.setAppId(accountToUseForMigration.properties["appId"])
        val deviceId = accountToUseForMigration.properties["deviceId"]
        // Returning here skips setAuthenticated, preference extraction and file deletion, so the
        // next call repeats the migration; person id and app id are already written.
        if(deviceId != null)
            userRepository.setDeviceId(deviceId)
        else {
            FirebaseCrashlytics.getInstance().recordException(IllegalArgumentException("Partial migration: DeviceId not found on account"))
            return
        }
        userRepository.setAuthenticated(authenticatedAccount != null)
        extractPreferences()

        // Deleting last makes a later call find no file, so getAccounts returns null and the
        // migration does not run again.
        context.deleteFile("Xamarin.Social.Accounts")
    }

    private fun moveTripSearchesDatabase() {
        val oldFile = context.filesDir.listFiles().firstOrNull { it.name == "tripsearches.db3" }
        // The placeholder name is only used to reach the databases directory; the moved file loses
        // its .db3 extension.
        val dbLocation = context.getDatabasePath("dummy").parentFile
        oldFile?.renameTo(dbLocation.resolve("tripsearches"))
    }

    private fun extractPreferences() {
        with(context.getSharedPreferences("com.vaesttrafik.vaesttrafik_preferences", 0)) {
            // Stored values 1 and 2 select Swish and card; 0 (the default when absent) or any
            // other value leaves the repository unchanged.
            when (getInt("PROD_SELECTED_PAYMENT_METHOD", 0)) {
                PAYMENT_METHOD_SWISH -> userRepository.setSelectedPaymentMethod(PaymentMethod.SWISH)
                PAYMENT_METHOD_CARD -> userRepository.setSelectedPaymentMethod(PaymentMethod.CREDIT_CARD)
            }

            if (getBoolean("PROD_HAS_SHOWN_INSTANT_TICKET_ACTIVATION_DIALOG", false)) {
                userRepository.setHasShownInstantTicketActivationDialog(true)
            }

            getString("PROD_LAST_ENTERED_EMAIL_ADDRESS", null)?.let {
                userRepository.setLastEnteredEmailAddress(it)
            }

            // Clearing runs after every read, so values are copied before removal; apply writes
            // asynchronously.
            edit().clear().apply()
        }
    }

    private fun getAccounts(): List<XamarinAccount>? {
        val keyStoreFile = context.getFileStreamPath("Xamarin.Social.Accounts")
        if (keyStoreFile?.exists() != true) {
            return null
        }

        val chars = "System.Char[]".toCharArray()
        val protParam = KeyStore.PasswordProtection(chars)
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        val inputStream = FileInputStream(keyStoreFile)
        keyStore.load(inputStream, protParam.password)

        // Each entry is expected to be a SecretKeyEntry whose encoded bytes are UTF-8 account
        // text; any other entry type makes the cast throw.
        return mutableListOf<XamarinAccount>().apply {
            val aliases = keyStore.aliases()
            Collections.list(aliases).forEach { alias ->
                val entry = keyStore.getEntry(alias, protParam)
                val sk = (entry as KeyStore.SecretKeyEntry).secretKey
                val bytes = sk.encoded
                val accountData: String = String(bytes, Charset.forName("UTF8"))
                val account = getDeserializedAccount(accountData)
                account.alias = alias
                this.add(account)
            }
        }.also {
            inputStream.close()
        }
    }

    @Throws(UnsupportedEncodingException::class)
    private fun getDeserializedAccount(accountData: String): XamarinAccount {
        val account = XamarinAccount()
        // Splitting happens before decoding, so encoded "&" or "=" survive. Example:
        // "__username__=a%40b&appId=7&flag" gives username "a@b", appId "7" and flag null.
        for (property in accountData.split("&")) {
            val props = property.split("=")
            val key = URLDecoder.decode(props[0], "UTF-8")
            val value = if (props.size > 1) URLDecoder.decode(props[1], "UTF-8") else null

            when (key) {
                "__username__" -> account.username = value
                "__cookies__" -> Unit // Ignore cookies
                else -> account.properties[key] = value
            }
        }

        return account
    }
}

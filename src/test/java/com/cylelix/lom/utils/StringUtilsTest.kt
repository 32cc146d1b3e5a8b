/*
 * Tests StringUtils of this package, its placeholder resolution, escaping and formatting, against
 * a learner stored by storeLearner, which ResolvePlaceholdersAsyncTest uses too; placeholders read
 * $(NAME), and unknown ones stay as written.
 */
package com.cylelix.lom.utils

import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.data.model.impl.Coaching
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.SequenceEventLink
import com.cylelix.lom.data.model.impl.SequenceOpenURL
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.utils.StringUtils.EscapingMethod.JSEscaping
import com.cylelix.lom.utils.StringUtils.EscapingMethod.NoEscaping
import com.cylelix.lom.utils.StringUtils.EscapingMethod.URLEncode
import com.cylelix.lom.utils.authentication.AuthTokenManager

import io.realm.Realm

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.util.Locale

/** Stores the learner as the app keeps it: in Realm, with its metadata, and its token with AuthTokenManager. */
fun storeLearner(token: String? = null, vararg metadata: Pair<String, Any>): Learner {
    val learner = Learner().apply { uid = "L-42"; login = "jdoe"; email = "jane@lom.test"; firstname = "jane"; lastname = "doe" }
    metadata.forEach { (key, value) -> learner.metadata.put(key, value) }
    Realm.getInstance(RealmManager.defaultRealmConfiguration()).executeTransaction { it.insert(learner) }
    // Without a token the learner holds no session: LoginManager.userLogged gives false and
    // Credentials sends no Authorization header.
    token?.let { AuthTokenManager.storeAuthenticationToken(learner.uid, it) }
    return learner
}

@RunWith(RobolectricTestRunner::class)
class StringUtilsTest {
    /**
     * Its language fr differs from the sequence's de, so the assertions show where
     * CONTENT_LANGUAGE comes from.
     */
    private val training = Training().apply { uid = "T1"; guid = "G-1"; currentLanguageCode = "fr" }

    /**
     * Resolved public values are cached across calls, as resolvesMetadataAfterReset shows, so each
     * test starts with the cache cleared.
     */
    @Before
    fun setUp() = StringUtils.resetPublicPlaceholders()

    @Test
    fun resolvesPublicPlaceholders() {
        storeLearner()
        val sequence = SequenceOpenURL().apply {
            uid = "S1"; coaching = Coaching().apply { uid = "C1" }; training = this@StringUtilsTest.training
            trainingLanguage = "de"; androidRequestedApplicationName = "Maps & Co"
        }
        // With only a learner, EMAIL and APPLICATION_URL are URL-encoded, names capitalized, both
        // language placeholders give en, and the unknown placeholder stays.
        assertEquals("L-42 jdoe jane%40lom.test Jane Doe LOM com.cylelix.lom 1.0.10 Android lom-android https%3A%2F%2Flom.example.com%2Fapp en en $(UNKNOWN)",
                StringUtils.resolvedStringPlaceholders("$(LEARNER_ID) $(LOGIN) $(EMAIL) $(FIRST_NAME) $(LAST_NAME) $(APP_NAME) $(BUNDLE_ID) $(APPLICATION_VERSION) " +
                        "$(USER_OS) $(APPLICATION_SERVER_ID) $(APPLICATION_URL) $(LANGUAGE) $(CONTENT_LANGUAGE) $(UNKNOWN)", URLEncode, false))
        // ACTIVITY_ID repeats the sequence uid and MODULE_ID the coaching uid; CONTENT_LANGUAGE
        // takes the sequence's language over the training's; URLEncode gives + for space and %26
        // for &.
        assertEquals("S1 S1 C1 C1 T1 G-1 de Maps+%26+Co", StringUtils.resolvedStringPlaceholders(
                "$(SEQUENCE_ID) $(ACTIVITY_ID) $(COACHING_ID) $(MODULE_ID) $(TRAINING_ID) $(TRAINING_GUID) $(CONTENT_LANGUAGE) $(REQUESTED_APPLICATION_NAME)",
                sequence, URLEncode, false))
        // A training alone gives its own language; NoEscaping leaves values unchanged.
        assertEquals("T1 G-1 fr", StringUtils.resolvedStringPlaceholders("$(TRAINING_ID) $(TRAINING_GUID) $(CONTENT_LANGUAGE)", training, NoEscaping, false))
        assertEquals("Maps & Co", StringUtils.valueForPlaceholder("REQUESTED_APPLICATION_NAME", sequence, null, NoEscaping))
        // The shadow changes the reported version name, and APPLICATION_VERSION follows it.
        shadowOf(LOMCoreApplication.get().packageManager).getInternalMutablePackageInfo("com.cylelix.lom").versionName = "2.3.1"
        assertEquals("2.3.1", StringUtils.valueForPlaceholder("APPLICATION_VERSION", null, null, NoEscaping))
        assertEquals("\"Jane\" $(UNKNOWN)", StringUtils.resolvedStringPlaceholdersInContent("\"$(FIRST_NAME)\" $(UNKNOWN)"))
    }

    @Test
    fun learnerPlaceholdersAreEmptyWithoutLearner() {
        // With no learner, learner fields resolve to empty text while a metadata placeholder stays
        // as written in content, though valueForPlaceholder gives empty text for it.
        assertEquals("[] $(metadata.team)", StringUtils.resolvedStringPlaceholdersInContent("[$(LEARNER_ID)$(FIRST_NAME)$(EMAIL)] $(metadata.team)"))
        assertEquals("", StringUtils.valueForPlaceholder("metadata.team", null, null, NoEscaping))
    }

    @Test
    fun resolvesMetadataAfterReset() {
        val learner = storeLearner("auth-1", "team" to "blue")
        assertEquals("blue $(metadata.site)", StringUtils.resolvedStringPlaceholdersInContent("$(metadata.team) $(metadata.site)"))
        Realm.getInstance(RealmManager.defaultRealmConfiguration()).executeTransaction { learner.metadata.put("site", "Paris") }
        // Still unchanged: values cached by the first call hold, so the new site key goes unseen.
        assertEquals("blue $(metadata.site)", StringUtils.resolvedStringPlaceholdersInContent("$(metadata.team) $(metadata.site)"))
        StringUtils.resetPublicPlaceholders()
        // After the reset the values are read again and site resolves.
        assertEquals("blue Paris", StringUtils.resolvedStringPlaceholdersInContent("$(metadata.team) $(metadata.site)"))
    }

    @Test
    fun resolvesAuthTokenOnlyWhenPrivateIsAllowed() {
        storeLearner("auth/1")
        // AUTH_TOKEN is private: with the flag false it stays as written; with true it resolves,
        // URL-encoded, / as %2F.
        assertEquals("t=$(AUTH_TOKEN)", StringUtils.resolvedStringPlaceholders("t=$(AUTH_TOKEN)", URLEncode, false))
        assertEquals("t=auth%2F1", StringUtils.resolvedStringPlaceholders("t=$(AUTH_TOKEN)", URLEncode, true))
    }

    @Test
    fun resolvesCommunicationId() {
        // The trailing argument supplies COMMUNICATION_ID.
        assertEquals("c=c-7", StringUtils.resolvedStringPlaceholders("c=$(COMMUNICATION_ID)", NoEscaping, false, "c-7"))
    }

    @Test
    fun givesEveryPublicPlaceholderForTraining() {
        storeLearner("auth-1", "team" to "blue")
        val values = StringUtils.allPlaceholdersValuesForTraining(training, NoEscaping)
        // Sequence placeholders are present but empty for a training alone; metadata keys appear
        // prefixed with metadata.
        assertEquals(listOf("T1", "G-1", "fr", "L-42", "", "blue"),
                listOf("TRAINING_ID", "TRAINING_GUID", "CONTENT_LANGUAGE", "LEARNER_ID", "SEQUENCE_ID", "metadata.team").map { values[it] })
        assertEquals(23, values.size)
    }

    @Test
    fun resolvesMissingApplicationMessages() {
        storeLearner()
        val openUrl = SequenceOpenURL().apply { missingApplicationMessage = "$(FIRST_NAME), install it for $(APP_NAME)" }
        val eventLink = SequenceEventLink().apply { missingApplicationMessage = "$(LOGIN): $(APP_NAME) needs it" }
        // Both sequence types resolve their missingApplicationMessage with public placeholders.
        assertEquals("Jane, install it for LOM", StringUtils.resolvedMissingApplicationMessage(openUrl))
        assertEquals("jdoe: LOM needs it", StringUtils.resolvedMissingApplicationMessage(eventLink))
    }

    @Test
    fun escapesForUrlAndJavaScript() {
        // Form encoding: space as +, and é as its UTF-8 bytes %C3%A9.
        assertEquals("a+b%26c%3D%22%C3%A9%22", StringUtils.escapeString("a b&c=\"é\"", URLEncode))
        // A backslash goes before each quote and each backslash.
        assertEquals("say \\\"hi\\\" \\\\o/", StringUtils.escapeString("say \"hi\" \\o/", JSEscaping))
        assertEquals("", StringUtils.escapeString("", JSEscaping))
    }

    @Test
    fun upperCasesInDeviceLocale() {
        val deviceLocale = Locale.getDefault()
        // Turkish upper-cases i to dotted İ, so İSTANBUL proves the default locale is used;
        // finally restores it for later tests.
        Locale.setDefault(Locale("tr"))
        try {
            assertEquals("İSTANBUL", StringUtils.toUpperCase("istanbul"))
        } finally {
            Locale.setDefault(deviceLocale)
        }
    }

    @Test
    fun formatsHumanReadableNumbers() {
        // Below 1000 unchanged; from 1000, divided with one decimal and a k or M suffix, as 1500
        // to 1.5k.
        assertEquals(listOf("999", "1.0k", "1.5k", "2.0M"), listOf(999L, 1000L, 1500L, 2_000_000L).map { StringUtils.getHumanReadableNumber(it) })
    }

    @Test
    fun formatsMinutesSeconds() {
        // Minutes and seconds in two digits, as 125 to 02:05; negative input gives 00:00 and
        // minutes exceed 99 unwrapped, as 6000 to 100:00.
        assertEquals(listOf("02:05", "00:00", "100:00"), listOf(125, -1, 6000).map { StringUtils.convertSecondsToMinuteSeconds(it) })
    }

    @Test
    fun formatsLocalizedDurations() {
        // 90061 is 86400 + 3600 + 60 + 1, one of each unit; the day suffix is localized, d in en
        // and j in fr.
        assertEquals("1d 1h 1min 1s", StringUtils.convertSecondsToDaysHoursMinuteSeconds(90061, "en"))
        assertEquals("1j 1h 1min 1s", StringUtils.convertSecondsToDaysHoursMinuteSeconds(90061, "fr"))
        // The full form keeps zero units after the largest non-zero one; the trimmed form drops
        // trailing zeros only, as 86460 to 1j 0h 1min.
        assertEquals("1h 0min 0s", StringUtils.convertSecondsToDaysHoursMinuteSeconds(3600, "en"))
        assertEquals("1h", StringUtils.convertSecondsToDaysHoursMinuteSecondsTrimmed(3600, "fr"))
        assertEquals("1j 0h 1min", StringUtils.convertSecondsToDaysHoursMinuteSecondsTrimmed(86460, "fr"))
    }
}

/*
 * Pairs each place a login prompt can come from with the message shown for it; some messages embed
 * the app or trivia name.
 */
package com.bradanix.core_kmm.barlink.data.user

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.util.AppConfig
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format

enum class LoginClickSource(val message: StringDesc) {
    Recent(CoreRes.strings.login_recent.desc()),
    Favorites(CoreRes.strings.login_favorites.desc()),
    /**
     * format inserts AppConfig.appName into the string's placeholder; it is read once, when the
     * enum entries are created.
     */
    Queue(CoreRes.strings.login_queue.format(AppConfig.appName)),
    PlayMusic(CoreRes.strings.login_playSong.format(AppConfig.appName)),
    PlayGame(CoreRes.strings.login_game.format(AppConfig.appName)),
    Funds(CoreRes.strings.login_funds.format(AppConfig.appName)),
    Trivia(CoreRes.strings.login_trivia.format(AppConfig.appTriviaName)),
    /**
     * Account, FirstRun and ForceLogout share one message, so the text alone cannot tell these
     * sources apart.
     */
    Account(CoreRes.strings.login_again_message.desc()),
    FirstRun(CoreRes.strings.login_again_message.desc()),
    ForceLogout(CoreRes.strings.login_again_message.desc()),

}

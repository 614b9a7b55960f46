package com.bradanix.core_kmm

import dev.icerock.moko.resources.ResourceContainer
import dev.icerock.moko.resources.StringResource

/**
 * Shared code reaches every string through this object, so each property name is the key callers
 * use; the R.string id behind it only resolves on Android.
 */
object CoreRes {
    /**
     * Implementing ResourceContainer<StringResource> lets this object go anywhere moko-resources
     * expects a group of strings. Each property holds only an int id, and the text is looked up
     * from that id when it is read, so changing the device locale needs no change here. The
     * properties are built once, when strings is first accessed.
     */
    object strings : ResourceContainer<StringResource> {
        /**
         * R is not imported, so it is this package's R class. Every id below must exist as a
         * string resource in this module, or the file will not compile. Removing a resource
         * therefore means removing its property here too.
         */
        val skip_and_play_now: StringResource = StringResource(R.string.skip_and_play_now)

        val welcome_trivia: StringResource = StringResource(R.string.welcome_trivia)

        val welcome_trivia_desc_one: StringResource = StringResource(R.string.welcome_trivia_desc_one)

        val welcome_trivia_desc_two: StringResource = StringResource(R.string.welcome_trivia_desc_two)

        val welcome_trivia_desc_three: StringResource = StringResource(R.string.welcome_trivia_desc_three)

        val details_tab: StringResource = StringResource(R.string.details_tab)

        val prize_tab: StringResource = StringResource(R.string.prize_tab)

        val scores_tab: StringResource = StringResource(R.string.scores_tab)

        val standings_tab: StringResource = StringResource(R.string.standings_tab)

        val tournament_joined_on: StringResource = StringResource(R.string.tournament_joined_on)

        val about_tournaments: StringResource = StringResource(R.string.about_tournaments)

        val about_description: StringResource = StringResource(R.string.about_description)

        val important_stuff: StringResource = StringResource(R.string.important_stuff)

        val tournament_legalese: StringResource = StringResource(R.string.tournament_legalese)

        val tap_here: StringResource = StringResource(R.string.tap_here)

        val tap_here_webview_url: StringResource = StringResource(R.string.tap_here_webview_url)

        val prizes_title: StringResource = StringResource(R.string.prizes_title)

        val prizes_description: StringResource = StringResource(R.string.prizes_description)

        val final_rank: StringResource = StringResource(R.string.final_rank)

        val associated_prize: StringResource = StringResource(R.string.associated_prize)

        val prize_text: StringResource = StringResource(R.string.prize_text)

        val tournament_scoring: StringResource = StringResource(R.string.tournament_scoring)

        val scoring_description: StringResource = StringResource(R.string.scoring_description)

        val overall_score: StringResource = StringResource(R.string.overall_score)

        val tournament_rank: StringResource = StringResource(R.string.tournament_rank)

        val cat: StringResource = StringResource(R.string.cat)

        val cat_disclaimer: StringResource = StringResource(R.string.cat_disclaimer)

        val standings_title: StringResource = StringResource(R.string.standings_title)

        val standings_disclaimer: StringResource = StringResource(R.string.standings_disclaimer)

        val trivia_tournament_come_back_later: StringResource = StringResource(R.string.trivia_tournament_come_back_later)

        val octothorpe: StringResource = StringResource(R.string.octothorpe)

        val name: StringResource = StringResource(R.string.name)

        val score: StringResource = StringResource(R.string.score)

        val cat_dot_separated: StringResource = StringResource(R.string.cat_dot_separated)

        val octothorpe_param: StringResource = StringResource(R.string.octothorpe_param)

        /**
         * Each rank wording has its own id, and nothing here picks between them, so callers must
         * choose which one to show.
         */
        val rank_first: StringResource = StringResource(R.string.rank_first)

        val rank_second: StringResource = StringResource(R.string.rank_second)

        val rank_third: StringResource = StringResource(R.string.rank_third)

        val rank_nth: StringResource = StringResource(R.string.rank_nth)

        val songs: StringResource = StringResource(R.string.songs)

        val videos: StringResource = StringResource(R.string.videos)

        val albums: StringResource = StringResource(R.string.albums)

        val artists: StringResource = StringResource(R.string.artists)

        val song_title: StringResource = StringResource(R.string.song_title)

        val popularity: StringResource = StringResource(R.string.popularity)

        val release_year: StringResource = StringResource(R.string.release_year)

        val video_title: StringResource = StringResource(R.string.video_title)

        val album_title: StringResource = StringResource(R.string.album_title)

        val edit_track_order: StringResource = StringResource(R.string.edit_track_order)

        val music_tab: StringResource = StringResource(R.string.music_tab)

        val arcade_tab: StringResource = StringResource(R.string.arcade_tab)

        val funds_tab: StringResource = StringResource(R.string.funds_tab)

        val onboarding_animation_title: StringResource = StringResource(R.string.onboarding_animation_title)

        val got_it_all: StringResource = StringResource(R.string.got_it_all)

        val onboarding_title1: StringResource = StringResource(R.string.onboarding_title1)

        val onboarding_title2: StringResource = StringResource(R.string.onboarding_title2)

        val onboarding_message2: StringResource = StringResource(R.string.onboarding_message2)

        val onboarding_title3: StringResource = StringResource(R.string.onboarding_title3)

        val onboarding_message3: StringResource = StringResource(R.string.onboarding_message3)

        val onboarding_raf_title: StringResource = StringResource(R.string.onboarding_raf_title)

        val onboarding_raf_message: StringResource = StringResource(R.string.onboarding_raf_message)
    }
}

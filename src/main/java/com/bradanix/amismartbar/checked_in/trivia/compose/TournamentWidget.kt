/*
 * Renders a tournament screen in Compose. TournamentWidget observes the TournamentManager's flows
 * for tabs, player details, standings and winner standings, and draws nothing until player details
 * arrive. Once they do, it shows a summary card, a tab strip and one content panel picked by the
 * selected tab: rules and legal text, prizes, the player's score, current standings or winners.
 * Each panel sits in a TriviaBox. Most panels show TournamentLoading or "-" placeholders when
 * their data is null. A play button floats over the bottom while the tournament is starting or
 * running, and the helpers at the end build annotated text for links and bullet lists.
 */
package com.bradanix.amismartbar.checked_in.trivia.compose

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextIndent
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.ComposeButton
import com.bradanix.amismartbar.util.ui.LoadingIndicator
import com.bradanix.amismartbar.util.ui.TextTabsWidget
import com.bradanix.core_kmm.barlink.data.PlayerStatus
import com.bradanix.core_kmm.barlink.data.Prize
import com.bradanix.core_kmm.barlink.data.TournamentPlayerDetails
import com.bradanix.core_kmm.barlink.data.TournamentStandings
import com.bradanix.core_kmm.barlink.data.TournamentStatus
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.barlink.viewmodel.TournamentDetailsTab
import com.bradanix.core_kmm.barlink.viewmodel.TournamentManager
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.format
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.getLocal
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.getXsp

/**
 * Shared white 14 medium style, used by the card's date and rank lines and by every header and row
 * in the prize, score and standings panels.
 */
private val style_14_medium = TextStyle(
    color = Color.White,
    fontSize = 14.getXsp(),
    fontWeight = FontWeight.Medium
)

/**
 * Collects the manager's flows as Compose state, so any new emission recomposes the screen. The
 * Box layers the scrolling content and the optional play button. Because the button is aligned to
 * the bottom and drawn over the content, the Details panel ends with an extra spacer so its last
 * lines are not hidden behind it.
 */
@Composable
fun TournamentWidget(
    mgr: TournamentManager,
    showPlayButton: Boolean,
    playButton: DynamicButton? = null
) {
    // Only the index of the selected tab is kept, not the tab itself. It starts at 0 (the first
    // entry of whatever list mgr.tabs holds) and lives only as long as this composable stays in
    // the composition.
    val selectedTabIndex = remember { mutableIntStateOf(0) }
    val tabs by mgr.tabs.collectAsState()
    val playerDetails by mgr.tournamentPlayerDetails.collectAsState()

    // If the details flow holds null, the whole widget emits nothing. There is no loading state at
    // this level.
    playerDetails?.let { details ->
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // The Column scrolls on its own. The play button is a sibling in the Box, so it stays
            // fixed at the bottom while the content scrolls under it.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
            ) {
                TournamentCard(
                    tournamentPlayerDetails = details,
                    joinedOn = details.playerStatus.joinedDate,
                    status = details.status
                )
                // Tab labels come from each tab's text, resolved through getLocal. The callback
                // stores the tapped position, and that position then drives the when below.
                TextTabsWidget(
                    tabs = tabs.map { getLocal(it.text) },
                    style = TextStyle(
                        fontSize = 12.getXsp(),
                        fontWeight = FontWeight.Medium
                    ),
                    selectedTabIndex = selectedTabIndex.intValue
                ) {
                    selectedTabIndex.intValue = it
                }
                // The stored index is looked up in the current tabs list on every recomposition.
                // So the panel shown is whichever tab sits at that position now.
                when (tabs[selectedTabIndex.intValue]) {
                    TournamentDetailsTab.Details -> {
                        // Legal terms arrive as part of the player details. While they are null,
                        // the spinner stands in for the whole About panel.
                        val legalese = details.legalTermsSummary
                        if (legalese != null) {
                            AboutTournaments(mgr, legalese)
                        } else {
                            TournamentLoading()
                        }
                    }
                    TournamentDetailsTab.Prizes -> {
                        val prizes = details.prizes
                        // Both a null list and an empty list show the spinner. So a tournament
                        // with zero prizes keeps showing loading rather than an empty table.
                        if (prizes == null) {
                            TournamentLoading()
                        } else if (prizes.isNotEmpty()) {
                            PrizesTournaments(prizes)
                        } else {
                            TournamentLoading()
                        }
                    }
                    TournamentDetailsTab.Score -> {
                        // The score panel always renders, even with partial data, because
                        // ScoresTournaments replaces each missing value with "-".
                        ScoresTournaments(details.playerStatus, details.scoreTypeDescription)
                    }
                    TournamentDetailsTab.Standing -> {
                        // The standings flow is collected only inside this branch. Compose drops
                        // the collection when another tab is selected and starts it again on
                        // return.
                        val standings = mgr.tournamentStandings.collectAsState().value
                        if (standings == null) {
                            TournamentLoading()
                        } else {
                            StandingsTournaments(standings, details.status)
                        }
                    }
                    TournamentDetailsTab.Winner -> {
                        // The Winner tab uses the same list layout as Standing, fed from the
                        // separate winner flow. StandingsTournaments picks its title from the
                        // status, not from which flow supplied the list.
                        val winners = mgr.tournamentWinnerStandings.collectAsState().value
                        if (winners == null) {
                            TournamentLoading()
                        } else {
                            StandingsTournaments(winners, details.status)
                        }
                    }
                }
            }

            // Show play button for active tournaments.
            if (showPlayButton && (
                    details.status == TournamentStatus.Starting ||
                    details.status == TournamentStatus.Running
                ) &&
                playButton != null
            ) {
                // All three conditions must hold for the button to appear: the caller asks for it,
                // the status is Starting or Running, and a DynamicButton was passed in.
                ComposeButton(
                    playButton,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .drawBehind {
                            // The gradient fades content into black behind the button. The rect
                            // starts 150 px above the button's top and is three times the button's
                            // height. For example, a 60 px tall button gets a rect from y = -150
                            // to y = 30, fully transparent at -150 and solid black from y = 5
                            // down. drawBehind sits before padding in the chain, so the fade spans
                            // the full width, including the 16 dp side margins.
                            val colors = listOf(Color.Transparent, Color.Black)
                            drawRect(
                                brush = Brush.verticalGradient(
                                    colors = colors,
                                    startY = -150.0f,
                                    endY = 5f
                                ),
                                topLeft = Offset(0f, -150.0f),
                                size = Size(
                                    this.size.width, this.size.height * 3
                                )
                            )
                        }
                        .padding(horizontal = 16.dp)
                )
            }
        }
    }
}

/**
 * Summary card with the name, start and end dates, and a status line, plus a trophy image on the
 * right.
 */
@Composable
fun TournamentCard(
    tournamentPlayerDetails: TournamentPlayerDetails,
    joinedOn: String? = null,
    status: TournamentStatus?
) {
    // Padding goes after fillMaxWidth, so the 16 dp shows up as an outer margin inside the full
    // width.
    TriviaBox(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth()
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                val titleStyle = TextStyle(
                    color = Color.White,
                    fontSize = 14.getXsp(),
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = tournamentPlayerDetails.name,
                    style = titleStyle
                )
                // The start_date and end_date strings are used as format patterns, and each takes
                // the raw date string from the details as its single argument.
                Text(
                    text = String.format(getStringRes(R.string.start_date), tournamentPlayerDetails.startDate),
                    style = style_14_medium,
                )
                Text(
                    text = String.format(getStringRes(R.string.end_date), tournamentPlayerDetails.endDate),
                    style = style_14_medium,
                )
                // The status line depends on the phase. Scheduled shows the join date, or the
                // entry-fee text if joinedOn is null. Starting and Running show the current rank.
                // Awarding and Complete show the final rank. A null status or any other status
                // gives an empty line. A rank of 0 means no rank yet: for example, currentRank 0
                // while Running prints rank_param filled with the "unranked" string, and
                // currentRank 4 prints it with "4".
                val bottomText = when (status) {
                    TournamentStatus.Scheduled -> joinedOn?.run {
                        format(R.string.tournament_joined_on, joinedOn)
                    } ?: getStringRes(R.string.entry_fee)
                    TournamentStatus.Starting, TournamentStatus.Running -> {
                        val rank = tournamentPlayerDetails.playerStatus.currentRank
                        format(R.string.rank_param,
                            if (rank == 0) getStringRes(R.string.unranked) else rank.toString()
                        )
                    }
                    TournamentStatus.Awarding, TournamentStatus.Complete -> {
                        val rank = tournamentPlayerDetails.playerStatus.currentRank
                        format(R.string.final_rank_param,
                        if (rank == 0) getStringRes(R.string.unranked) else rank.toString()
                        )
                    }
                    else -> ""
                }
                Text(
                    text = bottomText,
                    style = style_14_medium,
                )
            }
            // requiredSize holds the trophy at 60 dp even if the Row's constraints would shrink
            // it.
            Image(
                painter = getDrawableRes(R.drawable.tournament_trophy),
                contentDescription = "Trophy Image",
                modifier = Modifier
                    .padding(horizontal = 32.dp)
                    .requiredSize(60.dp)
            )
        }
    }
}

/**
 * The Details tab shows an about blurb with the app's trivia name, a link that opens the manager's
 * rules URL, and the tournament's legal terms.
 */
@Composable
private fun AboutTournaments(
    manager: TournamentManager,
    tournamentLegalese: String
) {
    // Despite its name, this holds the current Android Context, not a UriHandler. It is the
    // context used to start the browser Activity below.
    val uriHandler = LocalContext.current
    TriviaBox(
        modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth()
    ) {
        Column(
            modifier = Modifier.padding(16.dp)
        ) {
            val titleStyle = TextStyle(
                color = Color.White,
                fontSize = 16.getXsp(),
                fontWeight = FontWeight(500)
            )
            Text(
                getStringRes(R.string.about_tournaments),
                style = titleStyle
            )
            Spacer(modifier = Modifier.height(8.dp))

            val descriptionStyle = TextStyle(
                color = Color.White,
                fontSize = 12.getXsp(),
                fontWeight = FontWeight(300)
            )
            Text(
                format(R.string.about_description, AppConfig.appTriviaName),
                style = descriptionStyle
            )
            Spacer(modifier = Modifier.height(8.dp))
            HorizontalDivider()
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                getStringRes(R.string.important_stuff),
                style = titleStyle
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The URL is resolved once per composition from the manager and captured by the click
            // lambda. The url argument passed to TriviaClickableText is a different string, which
            // serves only as the link's tag.
            val url = getLocal(manager.getRulesWebUrl())
            val linkStyle = SpanStyle(
                color = Color.White,
                fontSize = 12.getXsp(),
                fontWeight = FontWeight(300)
            )
            TriviaClickableText(
                text = getStringRes(R.string.tap_here),
                url = getStringRes(R.string.tournament_legalese),
                linkStyle = linkStyle
            ) {
                // Clicking the link fires an ACTION_VIEW intent for the rules URL, so the system
                // picks an app that can open it.
                ContextCompat.startActivity(
                    uriHandler,
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url)
                    ),
                    null
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            // Unlike the other texts in this panel, the legal text uses a fixed 12.sp instead of
            // getXsp.
            Text(
                tournamentLegalese,
                style = TextStyle(
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight(300)
                )
            )
            // This makes sure we can see the legalese :)
            Spacer(modifier = Modifier.height(50.dp))
        }
    }
}

/**
 * Prize table: a title, a description, a header row with the rank and prize columns, then one row
 * per prize in list order.
 */
@Composable
private fun PrizesTournaments(prizes: List<Prize>) {
    TriviaBox(
        modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth()
    ) {
        Column {
            Column(
                modifier = Modifier.padding(16.dp)
            ) {
                val titleStyle = TextStyle(
                    color = Color.White,
                    fontSize = 16.getXsp(),
                    fontWeight = FontWeight.Medium
                )
                Text(
                    getStringRes(R.string.prizes_title),
                    modifier = Modifier.fillMaxWidth(),
                    style = titleStyle
                )
                Spacer(modifier = Modifier.height(8.dp))
                val descriptionStyle = TextStyle(
                    color = Color.White,
                    fontSize = 12.getXsp()
                )
                Text(
                    getStringRes(R.string.prizes_description),
                    style = descriptionStyle
                )
                Spacer(modifier = Modifier.height(16.dp))
                Row(
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(
                        getStringRes(R.string.final_rank),
                        style = style_14_medium
                    )
                    Text(
                        getStringRes(R.string.associated_prize),
                        style = style_14_medium
                    )
                }
            }
            // This divider sits outside the padded Column, so it runs the full width of the box
            // under the header.
            HorizontalDivider(
                color = Color.White.copy(alpha = 0.10f)
            )
            // Positions are 1-based. The first prize in the list is shown as first place, so the
            // list order must match the ranking.
            prizes.forEachIndexed { i, prize ->
                PrizeListItem(i + 1, prize)
            }
        }
    }
}

@Composable
private fun PrizeListItem(index: Int, prize: Prize) {
    // Ranks 1 to 3 use their own strings, and any higher rank goes through rank_nth. For example,
    // index 4 gives rank_nth formatted with 4.
    val rank = when (index) {
        1 -> getStringRes(R.string.rank_first)
        2 -> getStringRes(R.string.rank_second)
        3 -> getStringRes(R.string.rank_third)
        else -> format(R.string.rank_nth, index)
    }
    // Each row's divider is inside the 16 dp horizontal padding, so row separators are inset,
    // unlike the full-width divider above the first row.
    Column(
        modifier = Modifier.padding(horizontal = 16.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)
        ) {
            Text(
                rank,
                style = style_14_medium
            )
            Text(
                prize.prize,
                style = style_14_medium
            )
        }
        HorizontalDivider(
            color = Color.White.copy(alpha = 0.10f)
        )
    }
}

/**
 * The Score tab: scoring explanation, three score cards (overall score, rank and the time value),
 * and a bordered box with the bulleted rules from a string array.
 */
@Composable
private fun ScoresTournaments(tournamentScores: PlayerStatus?, scoreType: String) {
    TriviaBox(
        modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth()
    ) {
        Column {
            Column(
                modifier = Modifier.padding(16.dp)
            ) {
                val titleStyle = TextStyle(
                    color = Color.White,
                    fontSize = 16.getXsp(),
                    fontWeight = FontWeight.Medium
                )
                Text(
                    getStringRes(R.string.tournament_scoring),
                    modifier = Modifier.fillMaxWidth(),
                    style = titleStyle
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    format(R.string.scoring_description, scoreType),
                    style = style_14_medium
                )
                HorizontalDivider(
                    modifier = Modifier.padding(vertical = 16.dp),
                    color = Color.White.copy(alpha = 0.10f),
                )
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // A null PlayerStatus turns every card's value into "-".
                    ScoreCard(
                        title = getStringRes(R.string.overall_score),
                        score = tournamentScores?.currentScore?.toString() ?: "-"
                    )
                    // Only a positive rank is shown. Null, 0 or a negative rank all show "-",
                    // while TournamentCard shows the "unranked" string for 0.
                    val rank =
                        if ((tournamentScores?.currentRank ?: 0) > 0)
                            "${tournamentScores?.currentRank}"
                        else "-"
                    ScoreCard(
                        title = getStringRes(R.string.tournament_rank),
                        score = rank
                    )
                    ScoreCard(
                        title = getStringRes(R.string.cat),
                        score = tournamentScores?.convertScoreTime() ?: "-"
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
                TriviaBox(
                    modifier = Modifier
                        .border(
                            width = 1.dp,
                            color = Color.White.copy(alpha = 0.10f),
                            shape = RoundedCornerShape(11.dp)
                        )
                        .fillMaxWidth(),
                ) {
                    val textStyle = SpanStyle(
                        color = Color.White,
                        fontSize = 12.getXsp()
                    )
                    TextWithBulletPoints(
                        text = stringArrayResource(R.array.tournament_rules),
                        style = textStyle
                    )
                }
            }
        }
    }
}

/**
 * A bordered row with the title on the left and the value on the right. Each Text carries its own
 * 16 dp padding, which sets the card's height.
 */
@Composable
private fun ScoreCard(title: String, score: String) {
    TriviaBox(
        modifier = Modifier
            .border(
                width = 1.dp,
                color = Color.White.copy(alpha = 0.10f),
                shape = RoundedCornerShape(11.dp)
            )
            .fillMaxWidth()
    ) {
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(
                title,
                modifier = Modifier.padding(16.dp),
                style = style_14_medium
            )
            Text(
                score,
                modifier = Modifier.padding(16.dp),
                style = style_14_medium
            )
        }
    }
}

/**
 * Standings list layout, shared by the Standing and Winner tabs. Awarding and Complete get the
 * winner title, and every other status, including null, gets the standings title.
 */
@Composable
private fun StandingsTournaments(standings: TournamentStandings, status: TournamentStatus?) {
    TriviaBox(
        modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth()
    ) {
        Column {
            Column(
                modifier = Modifier.padding(16.dp)
            ) {
                val title = when (status) {
                    TournamentStatus.Awarding, TournamentStatus.Complete -> getStringRes(R.string.standings_winner)
                    else -> getStringRes(R.string.standings_title)
                }
                val titleStyle = TextStyle(
                    color = Color.White,
                    fontSize = 16.getXsp(),
                    fontWeight = FontWeight.Medium
                )
                Text(
                    title,
                    modifier = Modifier.fillMaxWidth(),
                    style = titleStyle
                )
                Spacer(modifier = Modifier.height(8.dp))
                TriviaBox(
                    modifier = Modifier
                        .border(
                            width = 1.dp,
                            color = Color.White.copy(alpha = 0.10f),
                            shape = RoundedCornerShape(11.dp)
                        )
                        .fillMaxWidth(),
                ) {
                    StandingsTournamentsContent(status)
                }
                Spacer(modifier = Modifier.height(16.dp))
                // Column widths come from fractions of the width a Row has left after earlier
                // children. With width W, "#" takes 0.1W and name takes 0.5 × 0.9W = 0.45W. The
                // second inner Row gets the remaining 0.45W: score takes 0.4 of that (0.18W) and
                // time fills the rest (0.27W). StandingsListItem uses the same fractions so the
                // rows line up under these headers.
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Row {
                        Text(
                            getStringRes(R.string.octothorpe),
                            modifier = Modifier.fillMaxWidth(0.1F),
                            style = style_14_medium
                        )
                        Text(
                            getStringRes(R.string.name),
                            modifier = Modifier.fillMaxWidth(0.5F),
                            style = style_14_medium
                        )
                    }
                    Row {
                        Text(
                            getStringRes(R.string.score),
                            modifier = Modifier.fillMaxWidth(0.4F),
                            style = style_14_medium
                        )
                        Text(
                            getStringRes(R.string.cat_dot_separated),
                            modifier = Modifier.fillMaxWidth(1.0F),
                            style = style_14_medium
                        )
                    }
                }
            }
            // Full-width divider between the header block and the rows.
            HorizontalDivider(
                color = Color.White.copy(alpha = 0.10f),
            )
            // Rows are drawn in the order the standings list gives. Rank numbers come from each
            // entry, not from the position in the list.
            standings.standings.forEach { standing ->
                StandingsListItem(
                    rank = standing.currentRank,
                    name = standing.playerName,
                    score = standing.currentScore.toString(),
                    time = standing.convertScoreTime()                    )
            }
        }
    }
}

/**
 * Each row emits two siblings into the caller's Column: the padded row and an inset divider. Its
 * four cells mirror the header's width fractions.
 */
@Composable
private fun StandingsListItem(rank: Int, name: String, score: String, time: String) {
    Column(
        modifier = Modifier.padding(16.dp)
    ) {
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier
                .fillMaxWidth()
        ) {
            Row {
                // The rank goes into the octothorpe_param string as its argument, so the "#"
                // prefix comes from that resource.
                Text(
                    format(R.string.octothorpe_param, rank),
                    modifier = Modifier.fillMaxWidth(0.1F),
                    style = style_14_medium
                )
                Text(
                    name,
                    modifier = Modifier.fillMaxWidth(0.5F),
                    style = style_14_medium
                )
            }
            Row {
                Text(
                    score,
                    modifier = Modifier.fillMaxWidth(0.4F),
                    style = style_14_medium
                )
                Text(
                    time,
                    modifier = Modifier.fillMaxWidth(1.0F),
                    style = style_14_medium
                )
            }
        }
    }
    HorizontalDivider(
        modifier = Modifier.padding(horizontal = 16.dp),
        color = Color.White.copy(alpha = 0.10f)
    )
}

/**
 * A full-size centered spinner with a 32 dp spacer above it. Every tab uses it as the placeholder
 * while its data is missing.
 */
@Composable
fun TournamentLoading() {
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .fillMaxSize()
    ) {
        Spacer(modifier = Modifier.height(32.dp))
        LoadingIndicator(null, "")
    }
}

/** Underlined link text: a tap runs onClick; url only tags the link. */
@Composable
fun TriviaClickableText(text: String, url: String, linkStyle: SpanStyle, onClick: () -> Unit) {
    // The link style is the caller's SpanStyle with an underline added. Color, size and weight are
    // kept from the copy.
    Text(buildAnnotatedString {
        val style = TextLinkStyles(linkStyle.copy(textDecoration = TextDecoration.Underline))
        // LinkAnnotation.Clickable takes url as its tag, and the lambda passes the tap straight to
        // onClick. No URL is opened here unless onClick does it.
        withLink(LinkAnnotation.Clickable(url, style) { onClick() }) { append(text) }
    })
}

/** Each line as its own bulleted paragraph, wrapped lines indented under the text. */
@Composable
fun TextWithBulletPoints(text: Array<String>, style: SpanStyle) {
    // Each entry gets its own ParagraphStyle block, so entries start on new lines without
    // inserting "\n". The 12.sp restLine indent shifts only wrapped continuation lines, which
    // keeps them under the text after the bullet.
    Text(buildAnnotatedString {
        text.forEach { line ->
            withStyle(ParagraphStyle(textIndent = TextIndent(restLine = 12.sp))) {
                // Every line gets a bullet character and two spaces before it, all styled with the
                // caller's span style.
                withStyle(style) { append("\u2022  $line") }
            }
        }
    }, modifier = Modifier.padding(16.dp))
}

/** The notes over the standings: they update after each game while the tournament runs. */
@Composable
fun StandingsTournamentsContent(status: TournamentStatus?) {
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The standings disclaimer appears only for Starting and Running. The cat disclaimer is
        // always shown, whatever the status.
        if (status == TournamentStatus.Starting || status == TournamentStatus.Running) {
            Text(getStringRes(R.string.standings_disclaimer), style = style_14_medium)
        }
        Text(getStringRes(R.string.cat_disclaimer), style = style_14_medium)
    }
}

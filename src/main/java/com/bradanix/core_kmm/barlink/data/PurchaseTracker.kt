/*
 * Accumulates the results of successive successful purchases in one session. Each success passes
 * through onSuccess, which counts a play and keeps the latest receipt. Bonus also converts receipt
 * amounts into jukebox credits, tracks how the bonus balance and session progress change, and
 * reports progress toward the next bonus step as a fraction. Normal only counts plays, and its
 * spent totals stay 0.
 */
package com.bradanix.core_kmm.barlink.data

sealed class PurchaseTracker {

    var playsPurchased = 0
        private set

    /**
     * Until the first success this holds an all-zero receipt, so readers get zeros rather than
     * null.
     */
    var receipt = PurchaseResponse.Success(transactionId = 0, walletBalance = 0, amountUsed = 0)
        private set

    abstract val creditsSpent: Int
    abstract val bonusCreditsSpent: Int

    /**
     * Overrides must call super, or the play count and stored receipt stop updating.
     */
    open fun onSuccess(receipt: PurchaseResponse.Success) {
        playsPurchased++
        this.receipt = receipt
    }

    data class Bonus constructor(
        val jukebox: Device.Music,

        val startingProgress: Int,
        var startingBonusBalance: Int
    ) : PurchaseTracker() {

        /**
         * Only increases in the bonus balance between receipts add to this, because drops are
         * clamped to 0.
         */
        private var bonusEarned = 0

        /**
         * Bonus plus promo credit balance after the last purchase
         */
        private var currentBonusBalance = startingBonusBalance

        var currentProgress = startingProgress
            private set

        override var creditsSpent = 0
            private set

        override var bonusCreditsSpent = 0
            private set

        override fun onSuccess(receipt: PurchaseResponse.Success) {
            super.onSuccess(receipt)

            // Both bonus and promo money used count as bonus credits spent.
            bonusCreditsSpent += jukebox.convertPenniesToCredits(
                receipt.bonusUsed + receipt.promoUsed
            )
            creditsSpent += jukebox.convertPenniesToCredits(receipt.amountUsed)
            bonusEarned += (receipt.bonusCreditBalance - currentBonusBalance).coerceAtLeast(0)

            // Only a non-negative session progress replaces the current one.
            val progressJump = receipt.sessionProgress.takeIf { it >= 0 }
            if (progressJump != null) {
                currentProgress = progressJump
            }

            // Update for next
            currentBonusBalance = receipt.bonusCreditBalance + receipt.promoCreditBalance
        }

        /**
         * The net change in the bonus plus promo balance, converted to credits, plus the bonus
         * credits spent, clamped at 0. For example, if a credit were 25 pennies, a balance going
         * from 100 to 50 with 2 credits spent gives -2 + 2 = 0.
         */
        val bonusCreditsEarned: Int
            get() = (jukebox.convertPenniesToCredits(
                currentBonusBalance - startingBonusBalance
            ) + bonusCreditsSpent).coerceAtLeast(0)

        /**
         * Index 0 of the pricing steps is the base step. The goal is the first later step whose
         * total credits exceed the progress, and the start is the step before it, or 0 when that
         * is the base. With steps needing 5 and 10 credits and a progress of 7 credits, this gives
         * (7 - 5) / (10 - 5) = 0.4.
         */
        fun bonusProgressPercentage(progress: Int = currentProgress): Float {
            val bonusSteps = jukebox.pricing
            var startKey = bonusSteps[0]
            var goalKey = bonusSteps[0]

            val progressInCredits = jukebox.convertPenniesToCredits(progress)

            if (bonusSteps.size == 1) {
                // A single pricing step means there are no bonus steps
                return 0f
            }

            var foundIt = false
            val lookingAt = bonusSteps.subList(1, bonusSteps.size)
            lookingAt.forEach {
                val bonus = it.getBonus(jukebox.basePrice)

                // foundIt locks in the first qualifying step as the goal and stops the start from
                // advancing past it.
                if (progressInCredits < bonus.totalCreditsNeeded && !foundIt) {
                    foundIt = true
                    goalKey = it
                }

                if (!foundIt) {
                    startKey = it
                }
            }

            val startCredits = startKey.getBonus(jukebox.basePrice).totalCreditsNeeded
            val goal = goalKey.getBonus(jukebox.basePrice).totalCreditsNeeded
            var start = 0
            if (startKey != bonusSteps[0]) {
                start = startCredits
            }

            val creditsPastStart = jukebox.convertPenniesToCredits(progress).toFloat() - start
            return creditsPastStart / (goal - start)
        }
    }

    /**
     * Normal only tracks the play count and receipt, so its spent totals are never changed from 0.
     */
    class Normal : PurchaseTracker() {
        override var creditsSpent = 0
            private set
        override var bonusCreditsSpent = 0
            private set
    }
}

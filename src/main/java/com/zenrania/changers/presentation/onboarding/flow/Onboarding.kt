package com.zenrania.changers.presentation.onboarding.flow

/**
 * The constructor is private, so the Builder is the only way to create one.
 */
data class Onboarding private constructor(val screens: List<OnboardingScreen>, val rules: Set<Rule>) {
    open class Builder {
        private val screens: MutableList<OnboardingScreen> = ArrayList()
        /**
         * Insertion order is kept, and OnboardingController uses the first satisfied rule in that
         * order.
         */
        private val rules: MutableSet<Rule> = LinkedHashSet()

        //Add a rule
        open fun addRule(rule: Rule) {
            getRules().add(rule)
        }

        //Add screen to the end
        open fun addScreen(screen: OnboardingScreen) {
            getScreens().add(screen)
        }

        //Add and insert a new screen after a particular screen
        open fun insertScreenAfter(tag: String, screen: OnboardingScreen) {
            // If the tag is missing, indexOfFirst gives -1 and the screen goes in at position 0.
            val index = getScreens().indexOfFirst { it.tag == tag }
            getScreens().add(index + 1, screen)
        }

        //Add and insert a new screen before a particular screen
        open fun insertScreenBefore(tag: String, screen: OnboardingScreen) {
            // If the tag is missing, add(-1, …) throws IndexOutOfBoundsException.
            val index = getScreens().indexOfFirst { it.tag == tag }
            getScreens().add(index, screen)
        }

        //Generate the required object from current state
        open fun build(): Onboarding {
            // toList copies the screens, so later builder edits do not change this list.
            return Onboarding(getScreens().toList(), getRules().toSet())
        }

        protected open fun getRules(): MutableSet<Rule> {
            return rules
        }

        protected open fun getScreens(): MutableList<OnboardingScreen> {
            return screens
        }

        //Remove rule if present
        open fun removeRule(rule: Rule) {
            getRules().remove(rule)
        }

        //Remove all instances of a screen
        open fun removeScreen(screen: OnboardingScreen) {
            removeScreensByTag(screen.tag)
        }

        //Remove all screens by tag
        open fun removeScreensByTag(tag: String) {
            getScreens().removeAll { it.tag == tag }
        }
    }
}

// Stand-in for the Crowdin SDK, com.crowdin.platform:mobile-sdk (not served by any registry):
// the configuration built for Crowdin.init, naming the translation distribution.
package com.crowdin.platform

class CrowdinConfig private constructor(val distributionHash: String) {

    class Builder {
        private var distributionHash: String = ""

        fun withDistributionHash(distributionHash: String): Builder {
            this.distributionHash = distributionHash
            return this
        }

        fun build(): CrowdinConfig {
            require(distributionHash.isNotBlank()) { "Crowdin: distribution hash is empty" }
            return CrowdinConfig(distributionHash)
        }
    }
}

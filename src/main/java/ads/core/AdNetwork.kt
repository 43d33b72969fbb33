/*
 * The two ad networks the code can pick between.
 */
package ads.core

enum class AdNetwork { ADFLY, APPLOVIN }

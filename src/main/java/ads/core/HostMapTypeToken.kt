/*
 * Lets Gson read a String-to-String HashMap despite generic type erasure.
 */
package ads.core

import com.google.gson.reflect.TypeToken

class HostMapTypeToken : TypeToken<HashMap<String, String>>()

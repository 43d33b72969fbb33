/*
 * Lets code in the data package name ResponseDispatcher as RequestCallback; both names denote the
 * same type.
 */
package data

typealias RequestCallback = app.data.ResponseDispatcher

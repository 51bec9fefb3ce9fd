/*
 * Wraps an API ErrorCode in an IOException whose message is the constant's name.
 */
package se.melvenor.togo.network

import java.io.IOException

import se.melvenor.togo.network.model.ErrorCode

class ExpectedErrorException(val errorCode: ErrorCode) : IOException(errorCode.name)

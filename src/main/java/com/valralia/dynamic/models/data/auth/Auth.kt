package com.valralia.dynamic.models.data.auth

import kotlinx.serialization.Serializable

@Serializable
class LoginRequest(val userName: String, val password: String, val locale: String)

@Serializable
class RefreshTokenRequest(val refreshToken: String)

/** The body of the sign-out call: the refresh token to revoke. */
@Serializable
class SignOutResponse(val refreshToken: String)

@Serializable
class TenantResponse(val tenantGuid: String? = null)

/** The answer of sign-in and token refresh. */
@Serializable
class LoginResponse(
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val userGuid: String? = null,
    val tenant: TenantResponse? = null,
)

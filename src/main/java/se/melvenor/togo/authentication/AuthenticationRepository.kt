package se.melvenor.togo.authentication

/** The sign-in to the app's own server; the planner calls need none of it. */
class AuthenticationRepository

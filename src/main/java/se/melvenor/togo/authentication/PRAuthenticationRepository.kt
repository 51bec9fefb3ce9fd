package se.melvenor.togo.authentication

/** The sign-in to the travel planner; the stand-in planner asks for none. */
class PRAuthenticationRepository

/*
 * Storage for a per-owner list of users: add, remove, read all and clear, each scoped by the
 * owner's id.
 */
package com.dalnera.followcop.cache

import com.dalnera.followcop.client.pojo.User

interface UserListStore {
    fun clearUsers(ownerId: Long)

    fun addUser(user: User, ownerId: Long): Boolean

    fun getUsers(ownerId: Long): ArrayList<User>

    fun removeUser(user: User, ownerId: Long): Boolean
}

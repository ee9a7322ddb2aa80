/*
 * Gives one shared, lazily created cache that looks up a live user's name by user id, scanning a
 * list held in the companion object.
 */
package com.welratro.arl.ui.view.txlive

import com.welratro.arl.bean.user.LiveUserInfo

class LiveUserCache private constructor(){
    companion object{
        @Volatile
        private var instance:LiveUserCache? = null

        private val liveUsers = mutableListOf<LiveUserInfo>()

        fun getInstance():LiveUserCache{
            // The inner null check inside the lock stops two threads that both saw null from
            // creating two instances.
            if(instance == null){
                synchronized(LiveUserCache::class.java){
                    if(instance == null){
                        instance = LiveUserCache()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Returns the first matching user's name, or null for a null or empty id, an empty list, or no
     * match.
     */
    fun getNameByUserId(userId:String?):String?{
        if(userId.isNullOrEmpty()){
            return null
        }
        if (liveUsers.isEmpty()){
            return null
        }
        for (u in liveUsers){
            if(u.userId == userId){
                return u.name
            }
        }
        return null
    }
}

// Stand-in for the passport SDK's user model (outside code): the fields the passport server answers.
package com.meituan.passport.pojo;

public class User {
    public long id;
    public String username;
    public String token;
    public String avatarurl;
}

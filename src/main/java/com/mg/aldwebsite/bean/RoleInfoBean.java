/*
 * Holds the decoded reply listing the caller's game roles: a status code and message, then one
 * list of roles, each with id, name, server, occupation name and level. Only getters exist, so
 * absent keys stay 0 or null. An absent list makes getGameRoles() return null rather than an empty
 * list.
 */
package com.mg.aldwebsite.bean;

import java.util.List;

/**
 * Reply of user/gameRoles: data.gameRoles[{id,name,server,occu_name,level}].
 */
public class RoleInfoBean {

    private int ret;
    private String msg;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<GameRolesBean> gameRoles;

        public List<GameRolesBean> getGameRoles() {
            return gameRoles;
        }

        public static class GameRolesBean {
            private int id;
            private String name;
            private String server;
            private String occu_name;
            /**
             * level is an int, and a missing level reads as 0.
             */
            private int level;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getServer() {
                return server;
            }

            public String getOccu_name() {
                return occu_name;
            }

            public int getLevel() {
                return level;
            }
        }
    }
}

// Stand-in for the platform SDK's game parameters (cn.gundam.sdk.shell.open.ParamInfo).
package cn.gundam.sdk.shell.open;

/**
 * The game's id and screen orientation, passed to initSdk under "gameParams".
 */
public class ParamInfo {

    private int gameId;
    private UCOrientation orientation = UCOrientation.LANDSCAPE;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }

    public UCOrientation getOrientation() {
        return orientation;
    }
}

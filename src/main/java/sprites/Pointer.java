/*
 * Marks a player with an icon kept above its head. update() puts its centre at the player's x and
 * 2 × h = 16 px above the player's top edge. Player and PlayerB call update() and then draw() from
 * their own draw(), and it is not added to gv.sprites here.
 */
package sprites;

import utilities.ResHandler;

public class Pointer  extends  Sprite{

    private Player player;

    public Pointer(Player player){
        super(player.gv);

        this.player = player;

        w=8;h=8;

        pathGames = ResHandler.GetPathFromTextFile(gv.ga, "pointer.txt");
    }

    @Override
    public void update() {
        // hover above the player's head
        x = player.x;
        y = player.y - player.h/2 - h*2;
    }
}

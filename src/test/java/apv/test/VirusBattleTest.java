/*
 * Runs Virus in a five-round battle against SpinBot and checks its results, then calls
 * onScannedRobot directly to watch the reversal count held in its static fields. The battle result
 * reaches the test through a field set by a completion listener.
 */
package apv.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import org.junit.Test;

import robocode.BattleResults;
import robocode.ScannedRobotEvent;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.RobotSpecification;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.robotinterfaces.peer.IAdvancedRobotPeer;

/** Runs Virus in Robocode's own engine; the robots folder (ROBOTPATH) is set by the build. */
public class VirusBattleTest {

    /**
     * Stays null if no result's leader name starts with apv.test.Virus.
     */
    private BattleResults virus;

    @Test
    public void virusDealsBulletDamageAndWinsRoundsAgainstASampleRobot() {
        // The finally block closes the engine even when an assertion inside the try fails.
        RobocodeEngine engine = new RobocodeEngine(new File("target"));
        try {
            engine.addBattleListener(new BattleAdaptor() {
                public void onBattleCompleted(BattleCompletedEvent e) {
                    for (BattleResults r : e.getSortedResults()) {
                        if (r.getTeamLeaderName().startsWith("apv.test.Virus")) {
                            virus = r;
                        }
                    }
                }
            });
            RobotSpecification[] robots = engine.getLocalRepository("apv.test.Virus*,sample.SpinBot");
            // Both the Virus* pattern and SpinBot must resolve.
            assertEquals(2, robots.length);
            // The true flag blocks until the battle ends, so the listener has run before the
            // asserts.
            engine.runBattle(new BattleSpecification(5, new BattlefieldSpecification(800, 600), robots), true);
        } finally {
            engine.close();
        }
        assertNotNull(virus);
        assertTrue(virus.getBulletDamage() > 0);
        // At least one of the five rounds must end with Virus first.
        assertTrue(virus.getFirsts() > 0);
    }

    @Test
    public void reversalCountGrowsWhileTheEnemyBacksUpAndResetsWhenItTurnsForward() {
        // The proxy below returns element 0 of a fresh one-element array, which is the zero value
        // of each primitive return type.
        Virus virus = new Virus();
        // a peer that answers 0, false or null to everything Virus asks of it
        virus.setPeer((IAdvancedRobotPeer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IAdvancedRobotPeer.class}, (proxy, method, args) ->
                        method.getReturnType().isPrimitive() && method.getReturnType() != void.class
                                ? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : null));
        // Static fields carry over between instances and tests, so they are reset first.
        Virus.eLastVelocity = 0;
        Virus.eLastReversal = 0;
        for (int scan = 0; scan < 3; scan++) {
            virus.onScannedRobot(new ScannedRobotEvent("enemy", 100, 0, 300, 0, -8));
        }
        assertEquals(3, Virus.eLastReversal, 0);
        virus.onScannedRobot(new ScannedRobotEvent("enemy", 100, 0, 300, 0, 8));
        assertEquals(0, Virus.eLastReversal, 0);
    }
}

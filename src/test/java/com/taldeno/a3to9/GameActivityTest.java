/*
 * Drives GameActivity through its menu intent, taps and main-looper time, then reads its fields.
 * On the board, as these tests use it, 0 is an empty cell, 1 and 2 are the two sides' pieces, and
 * 11 and 22 are pieces that became part of a scored three-cell line. Against the computer, which
 * plays as player 1, the reply lands 300 ms after the human's tap, so helpers idle the main looper
 * that long after each tap. AdsTest also calls these helpers to start and finish games.
 */
package com.taldeno.a3to9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Starts a game from the menu's own intent.
     */
    static ActivityController<GameActivity> gameController(boolean versusComputer) {
        // Launching GameActivity with the intent the menu actually started carries over the extras
        // the menu put on it, such as whether the game is against the computer.
        Activity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(versusComputer ? R.id.cpuTextview : R.id.humansTextview).performClick();
        return Robolectric.buildActivity(GameActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
    }

    static GameActivity startGame(boolean versusComputer) {
        return gameController(versusComputer).get();
    }

    static boolean shown(GameActivity game, int row, int col) {
        ImageButton cell = game.getCellButton(row, col);
        // A cell counts as shown only when both the button and its parent view are visible, so a
        // cell hidden through its parent alone counts as not shown.
        return cell.getVisibility() == View.VISIBLE && ((View) cell.getParent()).getVisibility() == View.VISIBLE;
    }

    static int count(GameActivity game, int value) {
        int n = 0;
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 9; c++) {
                // Only exact matches count: a scored piece stored as 11 or 22 is not counted under
                // 1 or 2.
                n += game.board.get(r).get(c) == value ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Taps the first empty cell that shows and lets the computer's reply run.
     */
    static void playOne(GameActivity game) {
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 9; c++) {
                // Cells are scanned row by row, left to right, and only the first empty, shown
                // cell is tapped; if none qualifies, nothing happens.
                if (game.board.get(r).get(c) == 0 && shown(game, r, c)) {
                    game.getCellButton(r, c).performClick();
                    // 300 ms is the computer's reply delay, checked in
                    // computerReplies300msAfterTheHumansTap.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                    return;
                }
            }
        }
    }

    static Dialog playToEnd(GameActivity game) {
        // playOne taps at most one cell per call, so this loop ends only if a shown empty cell is
        // found each time until the game sets gameOver.
        while (!game.gameOver) {
            playOne(game);
        }
        // Running the queued main-looper work lets the game-over dialog fragment be added before
        // it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return ((GameOverDialogFragment) game.getFragmentManager().findFragmentByTag("FinishGameDialogFragment")).getDialog();
    }

    static String result(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.result_finish_game_dialog_fragment)).getText().toString();
    }

    static void clear(GameActivity game) {
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 9; c++) {
                // Only the board values change; filledCells, the scores, the turn and the cell
                // buttons keep what they had.
                game.board.get(r).set(c, 0);
            }
        }
    }

    @Test
    public void versusComputerOpensWithTheComputersPiece() {
        GameActivity game = startGame(true);
        assertTrue(game.versusComputer);
        // The opening square is rows and columns 3 to 5: the centre is shown, but row 2 is not.
        assertTrue(shown(game, 4, 4));
        assertFalse(shown(game, 2, 4));
        assertEquals(1, count(game, 1));
        // The computer is player 1, so after its opening piece the turn passes to the human and
        // player1Turn is false.
        assertFalse(game.player1Turn);
        assertEquals("Computer: 0", game.player1Text.getText().toString());
        assertEquals("You: 0", game.player2Text.getText().toString());
    }

    @Test
    public void twoPlayerGameStartsEmpty() {
        GameActivity game = startGame(false);
        assertFalse(game.versusComputer);
        assertTrue(shown(game, 3, 5));
        // Column 5 is the edge of the opening 3x3 square, and column 6 lies outside it.
        assertFalse(shown(game, 3, 6));
        assertEquals(0, count(game, 1) + count(game, 2));
        assertEquals("Player 1: 0", game.player1Text.getText().toString());
        assertEquals("Player 2: 0", game.player2Text.getText().toString());
    }

    @Test
    public void tapPlacesTheMoversPieceAndPassesTheTurn() {
        GameActivity game = startGame(false);
        ImageButton cell = game.getCellButton(4, 4);
        cell.performClick();
        assertEquals(1, (int) game.board.get(4).get(4));
        // A filled cell's button is disabled; player 1's piece uses the black drawable and player
        // 2's uses the brown one.
        assertFalse(cell.isEnabled());
        assertEquals(R.drawable.player_black, shadowOf(cell.getDrawable()).getCreatedFromResId());
        assertFalse(game.player1Turn);
        game.getCellButton(3, 3).performClick();
        assertEquals(2, (int) game.board.get(3).get(3));
        assertEquals(R.drawable.player_brown, shadowOf(game.getCellButton(3, 3).getDrawable()).getCreatedFromResId());
        assertTrue(game.player1Turn);
    }

    @Test
    public void computerReplies300msAfterTheHumansTap() {
        GameActivity game = startGame(true);
        // The computer's opening piece may already sit at the centre; then the human takes (3,3),
        // otherwise (4,4).
        int cpuCell = game.board.get(4).get(4) == 1 ? 3 : 4;
        game.getCellButton(cpuCell, cpuCell).performClick();
        assertEquals(1, count(game, 1));
        assertTrue(game.player1Turn);
        // After the tap there is still one computer piece; at 299 ms the reply has not landed, and
        // one more millisecond brings it. The sum accepts the reply stored as either 1 or 11.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertEquals(1, count(game, 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, count(game, 1) + count(game, 11));
        assertFalse(game.player1Turn);
    }

    @Test
    public void threeInARowScoresAndColoursTheLine() {
        GameActivity game = startGame(false);
        // Taps alternate: player 1 takes (3,3), (3,4) and (3,5), and player 2 takes (5,3) and
        // (5,4) in between, so the fifth tap completes player 1's row.
        game.getCellButton(3, 3).performClick();
        game.getCellButton(5, 3).performClick();
        game.getCellButton(3, 4).performClick();
        game.getCellButton(5, 4).performClick();
        game.getCellButton(3, 5).performClick();
        // The middle of the scored row now holds 11, and all three of the row's backgrounds take
        // player 1's line colour.
        assertEquals(11, (int) game.board.get(3).get(4));
        assertEquals("Player 1: 1", game.player1Text.getText().toString());
        int lineColour = game.getColor(R.color.Player1Color3Line);
        for (int c = 3; c <= 5; c++) {
            assertEquals(lineColour, ((ColorDrawable) game.getCellButton(3, c).getBackground()).getColor());
        }
        // Player 2 takes (4,4), player 1 takes (4,3), and player 2's (5,5) then completes (5,3) to
        // (5,5).
        game.getCellButton(4, 4).performClick();
        game.getCellButton(4, 3).performClick();
        game.getCellButton(5, 5).performClick();
        assertEquals(22, (int) game.board.get(5).get(5));
        assertEquals(game.getColor(R.color.Player2Color3Line), ((ColorDrawable) game.getCellButton(5, 5).getBackground()).getColor());
        assertEquals("Player 2: 1", game.player2Text.getText().toString());
    }

    @Test
    public void squareWidensAt9And25And49Pieces() {
        GameActivity game = startGame(false);
        // The visible square fills at 9, 25 and 49 pieces, the sizes of 3x3, 5x5 and 7x7; ring is
        // the new square's top row after each widening: 2, then 1, then 0.
        int[] limits = {9, 25, 49};
        for (int stage = 0; stage < 3; stage++) {
            int ring = 2 - stage;
            // Plays until one piece short of the limit, checks that the next ring is still hidden,
            // and then plays the piece that fills the square.
            while (game.filledCells < limits[stage] - 1) {
                playOne(game);
            }
            assertFalse(shown(game, ring, 4));
            playOne(game);
            // After widening, the new square's corner and the middles of its bottom row and right
            // column are shown, and phase counts the widenings; the ring beyond stays hidden until
            // the next limit.
            assertTrue(shown(game, ring, ring) && shown(game, 8 - ring, 4) && shown(game, 4, 8 - ring));
            assertEquals(stage + 1, game.phase);
            if (ring > 0) {
                assertFalse(shown(game, ring - 1, 4));
            }
        }
    }

    @Test
    public void gameEndsAtThe81stPieceAndAcceptClosesIt() {
        // The controller is kept so that the activity can be destroyed at the end and the board
        // checked afterwards.
        ActivityController<GameActivity> controller = gameController(false);
        GameActivity game = controller.get();
        Dialog dialog = playToEnd(game);
        assertEquals(81, game.filledCells);
        assertTrue(dialog.isShowing());
        // The result text ends with the black and brown scores, black being player 1.
        assertTrue(result(dialog).endsWith("Black: " + game.player1Score + " Brown: " + game.player2Score));
        dialog.findViewById(R.id.accept_finish_game_dialog_fragment).performClick();
        assertTrue(game.isFinishing());
        controller.destroy();
        assertTrue(game.board.isEmpty());
    }

    @Test
    public void gameAgainstTheComputerEndsAndBackClosesIt() {
        GameActivity game = startGame(true);
        Dialog dialog = playToEnd(game);
        assertEquals(81, game.filledCells);
        // dispatchKeyEvent returning true shows that the dialog handled the back key, which also
        // finishes the game screen.
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(game.isFinishing());
    }

    @Test
    public void lineScoresInEachDirectionForEachPlayerAndAPieceInOneLineOnly() {
        GameActivity game = startGame(false);
        // Row, column, diagonal and anti-diagonal steps. Each case places the mover's two pieces
        // one step either side of the centre and then places the centre piece with placePiece.
        int[][] directions = {{0, 1}, {1, 0}, {1, 1}, {1, -1}};
        for (int piece = 1; piece <= 2; piece++) {
            for (int[] d : directions) {
                clear(game);
                // clear leaves the scores alone, so they are reset for each case.
                game.player1Score = 0;
                game.player2Score = 0;
                game.board.get(4 - d[0]).set(4 - d[1], piece);
                game.board.get(4 + d[0]).set(4 + d[1], piece);
                game.placePiece(game.getCellButton(4, 4), piece == 1, 4, 4);
                // Both ends become the piece value times 11, that is 11 for player 1 and 22 for
                // player 2, and only the mover's score rises to 1.
                assertEquals(piece * 11, (int) game.board.get(4 - d[0]).get(4 - d[1]));
                assertEquals(piece * 11, (int) game.board.get(4 + d[0]).get(4 + d[1]));
                assertEquals(piece == 1 ? 1 : 0, game.player1Score);
                assertEquals(piece == 2 ? 1 : 0, game.player2Score);
            }
        }
        // (4, 4) closes a row and a column at once: only one of them scores, and its cells
        // cannot score again.
        clear(game);
        game.player1Score = 0;
        game.board.get(4).set(3, 1);
        game.board.get(4).set(5, 1);
        game.board.get(3).set(4, 1);
        game.board.get(5).set(4, 1);
        // Five player 1 pieces form a plus around the centre. One three-cell line becomes 11s and
        // the other line's two ends stay 1, so exactly two cells of value 1 remain, and
        // markThreeInRow(true) then finds no further line.
        game.placePiece(game.getCellButton(4, 4), true, 4, 4);
        assertEquals(1, game.player1Score);
        assertFalse(game.markThreeInRow(true));
        assertEquals(2, count(game, 1));
    }

    @Test
    public void computerCompletesItsLineBeforeBlockingAndBlocksBeforeMovingAtRandom() {
        GameActivity game = startGame(true);
        clear(game);
        // The computer, player 1, holds (3,3) and (3,4); the human holds (5,3) and taps (5,4),
        // leaving each side one short of a row.
        game.board.get(3).set(3, 1);
        game.board.get(3).set(4, 1);
        game.board.get(5).set(3, 2);
        game.getCellButton(5, 4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The computer completes its own row at (3,5) instead of blocking at (5,5), and it scores.
        assertEquals(11, (int) game.board.get(3).get(5));
        assertEquals(0, (int) game.board.get(5).get(5));
        assertEquals(1, game.player1Score);

        game = startGame(true);
        clear(game);
        // With no line of its own to finish, the computer blocks the human's (3,3)-(3,4) at (3,5)
        // with a plain 1. That is its only piece, because clear removed its opening one.
        game.board.get(3).set(3, 2);
        game.getCellButton(3, 4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, (int) game.board.get(3).get(5));
        assertEquals(1, count(game, 1));

        game = startGame(true);
        clear(game);
        // On an empty board the test checks only the range of the reply: it must lie within rows
        // and columns 3 to 5, the visible square.
        game.getCellButton(4, 4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, count(game, 1));
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 9; c++) {
                if (game.board.get(r).get(c) == 1) {
                    assertTrue(r >= 3 && r <= 5 && c >= 3 && c <= 5);
                }
            }
        }
    }

    @Test
    public void tapsOnAFilledCellDuringTheComputersTurnOrAfterGameOverChangeNothing() {
        GameActivity game = startGame(false);
        game.getCellButton(4, 4).performClick();
        // Tapping an already filled cell leaves the board, the count and the turn unchanged.
        game.getCellButton(4, 4).performClick();
        assertEquals(1, (int) game.board.get(4).get(4));
        assertEquals(1, game.filledCells);
        assertFalse(game.player1Turn);

        game = startGame(true);
        // The human takes whichever of (4,4) and (3,3) is free, then taps (5,4) or (5,5)
        // respectively while the computer's reply is pending. That tap adds nothing, and the reply
        // brings the count to 3.
        int free = game.board.get(4).get(4) == 0 ? 4 : 3;
        game.getCellButton(free, free).performClick();
        game.getCellButton(5, 5 - (free - 3)).performClick();
        assertEquals(2, game.filledCells);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(3, game.filledCells);

        game = startGame(false);
        playToEnd(game);
        game.resultDialog.dismiss();
        // Every cell is filled by now, so the count staying at 81 shows that the tap placed
        // nothing.
        game.getCellButton(0, 0).performClick();
        assertEquals(81, game.filledCells);
    }

    @Test
    public void gameOverMessageNamesTheWinnerOrADraw() {
        // Each case gives the versus-computer flag, player 1's score, player 2's score and the
        // expected message; the computer is player 1, so 4 to 3 means the computer wins.
        String[][] cases = {
                {"true", "3", "3", "It is a draw."},
                {"true", "4", "3", "The computer wins."},
                {"true", "3", "4", "You win!"},
                {"false", "4", "3", "Player 1 wins!"},
                {"false", "3", "4", "Player 2 wins!"}};
        for (String[] c : cases) {
            GameActivity game = startGame(Boolean.parseBoolean(c[0]));
            game.player1Score = Integer.parseInt(c[1]);
            game.player2Score = Integer.parseInt(c[2]);
            // finishGame is called directly, without play; in the checked text the message is
            // followed by two spaces and then the black and brown scores.
            game.finishGame();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[3] + "  Black: " + c[1] + " Brown: " + c[2], result(game.resultDialog.getDialog()));
        }
    }
}

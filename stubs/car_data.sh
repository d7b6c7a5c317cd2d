#!/bin/sh
# Stand-in for the question bank (assets/car_data.xml): the real texts and pictures are not part
# of this code. The build runs this and packs its output into the assets, in the format that
# TicketsDataParser reads: 70 tickets of 10 numbered placeholder questions, 2 to 4 options each,
# ok the 0-based index of the right option, a help text, and on questions 4 and 8 of each ticket
# a placeholder picture that ships in src/main/assets ("road" is road.jpg, "sign" is sign.png).
echo '<?xml version="1.0" encoding="utf-8"?>'
echo '<questions>'
t=1
while [ $t -le 70 ]; do
	q=1
	while [ $q -le 10 ]; do
		count=$((2 + (t + q) % 3))
		ok=$(((t * 3 + q) % count))
		img=""
		[ $q -eq 4 ] && img=' img="road"'
		[ $q -eq 8 ] && img=' img="sign"'
		echo "	<question ticket=\"$t\" number=\"$q\" ok=\"$ok\"$img>"
		echo "		<content>Билет $t, вопрос $q: выберите правильный вариант ответа.</content>"
		echo "		<help>Правильный ответ: вариант $((ok + 1)).</help>"
		echo "		<answers>"
		a=1
		while [ $a -le $count ]; do
			echo "			<answer>Вариант $a</answer>"
			a=$((a + 1))
		done
		echo "		</answers>"
		echo "	</question>"
		q=$((q + 1))
	done
	t=$((t + 1))
done
echo '</questions>'

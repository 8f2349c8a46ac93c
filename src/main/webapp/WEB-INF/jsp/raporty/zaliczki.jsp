<h1>Zaliczki roku ${rok.numer}</h1>
<form action="${s}/raporty/zaliczki" method="post">
	<table>
		<tr><td>Od miesiąca</td><td><select name="numerMiesiacaOd"><c:forEach items="${rok.miesiaceWidoczne}" var="m"><option value="${m.numer}">${m.nazwa}</option></c:forEach></select></td></tr>
		<tr><td>Do miesiąca</td><td><select name="numerMiesiacaDo"><c:forEach items="${rok.miesiaceWidoczne}" var="m"><option value="${m.numer}" ${m.numer == 12 ? 'selected' : ''}>${m.nazwa}</option></c:forEach></select></td></tr>
	</table>
	<button name="format" value="pdf">PDF</button> <button name="format" value="html">HTML</button>
</form>

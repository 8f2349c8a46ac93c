<h1>Szablony wydruków</h1>
<table>
	<c:forEach items="${listaSzablonow}" var="szablon">
		<tr>
			<td>${szablon.wydruk.wartosc}</td>
			<td><a href="${s}/wydruki/edycja/${szablon.wydruk}">szablony wspólnot</a></td>
			<td><a href="${s}/wydruki/edycja/podstawowe/${szablon.wydruk}">szablon podstawowy</a></td>
			<td><a href="${s}/wydruki/znaczniki/${szablon.wydruk}">znaczniki</a></td>
		</tr>
	</c:forEach>
</table>

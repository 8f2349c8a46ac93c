<h1>Stawki odsetek ustawowych</h1>
<table border="1">
	<tr><th>Od dnia</th><th>Stawka roczna %</th></tr>
	<c:forEach items="${stawkiOdsetek}" var="stawka">
		<tr><td><fmt:formatDate value="${stawka.data}" pattern="yyyy-MM-dd"/></td><td>${stawka.wartosc}</td></tr>
	</c:forEach>
</table>
<h2>Nowa stawka</h2>
<p>Stawki od podanego dnia zostaną zastąpione; pusta stawka tylko je usuwa.</p>
<form:form modelAttribute="stawkaOdsetek" action="${s}/stawkiOdsetek">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Od dnia</td><td><form:input path="data" size="10"/> <form:errors path="data"/></td></tr>
		<tr><td>Stawka roczna %</td><td><form:input path="wartosc" size="6"/> <form:errors path="wartosc"/></td></tr>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
